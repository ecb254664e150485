package com.sellanex.ultrasshservice.tunnel;

import android.content.Context;

public final class TunnelManagerHelper {
    private TunnelManagerHelper() {
    }

    public static void startSocksHttp(Context context) {
    }

    public static void stopSocksHttp(Context context) {
    }
}
