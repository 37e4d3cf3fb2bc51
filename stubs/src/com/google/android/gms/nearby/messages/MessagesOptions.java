// Stand-in for the outside Nearby Messages library (for running the app under Robolectric), not the library.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.common.api.Api;

/**
 * Options of the Nearby Messages API: the permissions the client asks for.
 */
public final class MessagesOptions implements Api.ApiOptions.HasOptions {
    private final int permissions;

    private MessagesOptions(int permissions) {
        this.permissions = permissions;
    }

    public static class Builder {
        private int permissions;

        public Builder setPermissions(int permissions) {
            this.permissions = permissions;
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions(permissions);
        }
    }
}
