/*
 * Holds one static exit helper; the private constructor keeps the class from being instantiated.
 */
package com.sellanex.vpn.util;

import android.app.Activity;

import com.sellanex.ultrasshservice.logger.MSYSTATES;
import com.sellanex.ultrasshservice.tunnel.TunnelManagerHelper;

public final class Utils {
    private Utils() {
    }

    /** Stops the tunnel if it is up and closes the app's activities. */
    public static void exitAll(Activity activity) {
        if (MSYSTATES.isTunnelActive()) {
            TunnelManagerHelper.stopSocksHttp(activity);
        }
        // finishAffinity also finishes the activities beneath this one in its task that share its
        // affinity.
        activity.finishAffinity();
    }
}
