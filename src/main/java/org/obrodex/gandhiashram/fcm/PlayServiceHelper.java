package org.obrodex.gandhiashram.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Gets the device's push registration token and hands it to the callback once it is had.
 */
public class PlayServiceHelper {
    public interface TokenCallback {
        void onToken(String token);
    }

    public PlayServiceHelper(Context context, TokenCallback callback) {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(callback::onToken);
    }
}
