// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): only the members the app calls.
package com.google.android.gms.ads;

/** What interstitial and rewarded ads share: the callback that their show runs through. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Runs the ad: shown, the reward if any, then dismissed. */
    protected void present(Runnable reward) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (reward != null) {
            reward.run();
        }
        // Dismissed at once here; the SDK waits for the user to close.
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
