/*
 * Reports whether the connectivity service has an active network that is also connected; no active
 * network at all gives false.
 */
package org.obrodex.gandhiashram.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetReachabilityHelper {
    /**
     * True when the device has a connected network.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
