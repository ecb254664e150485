// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static volatile boolean loadsFail;

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs at once on the caller's thread here; the SDK calls it once its
        // adapters have started.
        listener.onInitializationComplete(new com.google.android.gms.ads.initialization.InitializationStatus() { });
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** For tests only: makes the following loads fail. */
    public static void setLoadsFailForTest(boolean fail) {
        loadsFail = fail;
    }

    /** Delivers a load's result on the main thread, as the SDK does after its request. */
    static void deliver(Runnable loaded, java.util.function.Consumer<LoadAdError> failed) {
        boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                failed.accept(new LoadAdError(3, "No fill."));
            } else {
                loaded.run();
            }
        });
    }

    public static <T> void load(T ad, AdLoadCallback<T> callback) {
        deliver(() -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }
}
