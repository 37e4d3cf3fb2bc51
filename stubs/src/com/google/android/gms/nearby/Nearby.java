// Stand-in for the outside Nearby library (for running the app under Robolectric), not the library.
package com.google.android.gms.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/**
 * The Nearby Messages API for GoogleApiClient. Its client stands for the device's Nearby service
 * and connects in the two steps of a bound service, each answered on the client's looper.
 */
public final class Nearby {
    public static final Api<MessagesOptions> MESSAGES_API = new Api<>("Nearby.MESSAGES_API",
            new Api.AbstractClientBuilder<Client, MessagesOptions>() {
                @Override
                public Client buildClient(Context context, Looper looper, ClientSettings settings, MessagesOptions options,
                                          ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
                    return new Client(looper, callbacks);
                }
            }, new Api.ClientKey<>());

    private Nearby() {
    }

    private static final class Client implements Api.Client {
        private final Handler handler;
        private final ConnectionCallbacks callbacks;
        private boolean connecting, connected;

        Client(Looper looper, ConnectionCallbacks callbacks) {
            handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /**
         * Binds to the service; getRemoteService then completes the connection.
         */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks binding) {
            connecting = true;
            // No service is bound in this stub. Success is reported on the client's looper,
            // whereas the library's client binds to the Google Play services process first.
            handler.post(() -> {
                if (connecting) {
                    binding.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            handler.post(() -> {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    // Connects at once with a null hint and without asking a service broker. The
                    // library connects only after the remote service answers.
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
