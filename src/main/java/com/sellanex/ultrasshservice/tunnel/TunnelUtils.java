/*
 * Reports whether the device has a connected active network. It answers false when the
 * connectivity service or the active network is absent.
 */
package com.sellanex.ultrasshservice.tunnel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class TunnelUtils {
    private TunnelUtils() {
    }

    /** True when the active network is connected. */
    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
