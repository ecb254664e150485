package com.sellanex.vpn.util;

import android.app.Activity;

public final class Utils {
    private Utils() {
    }

    public static void exitAll(Activity activity) {
    }
}
