/*
 * Gives player activities a shared failure path. Subclasses name their player view or fragment
 * through getYouTubePlayerProvider, and this class initialises it again with the app's API key
 * after the recovery dialog returns. Subclasses still have to implement onInitializationSuccess.
 */
package org.obrodex.gandhiashram.controller;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import org.obrodex.gandhiashram.R;

/**
 * Player activity base: a recoverable initialisation failure shows the player's error dialog and
 * initialises again once the visitor returns from it; any other failure shows a toast.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Links the dialog started in onInitializationFailure to its result in onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, "Error initializing the video player: " + errorReason, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // The player is initialised again whatever the resultCode, so a failure that persists
            // shows the dialog again.
            getYouTubePlayerProvider().initialize(getString(R.string.google_api), this);
        }
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
