// Stand-in for the outside YouTube player library (for running the app under Robolectric), not the library.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

/**
 * Why a player could not be initialised. The dialog of a recoverable one sends the visitor to
 * install the player app, returning to the activity with the given request code.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING(true),
    INTERNAL_ERROR(false);

    private final boolean user_recoverable;

    YouTubeInitializationResult(boolean user_recoverable) {
        this.user_recoverable = user_recoverable;
    }

    public boolean isUserRecoverableError() {
        return user_recoverable;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")), requestCode))
                .create();
    }
}
