/*
 * Starts the tunnel service with an explicit intent, and stops it through the local broadcast its
 * receiver listens for. The stop only takes effect while a started service has that receiver
 * registered.
 */
package com.sellanex.ultrasshservice.tunnel;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sellanex.ultrasshservice.SocksHttpService;

public final class TunnelManagerHelper {
    private TunnelManagerHelper() {
    }

    public static void startSocksHttp(Context context) {
        context.startService(new Intent(context, SocksHttpService.class));
    }

    public static void stopSocksHttp(Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(SocksHttpService.TUNNEL_SSH_STOP_SERVICE));
    }
}
