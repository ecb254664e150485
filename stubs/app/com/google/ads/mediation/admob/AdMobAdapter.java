// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): only the members the app calls.
package com.google.ads.mediation.admob;

/** Names the AdMob network for an ad request's extras. */
public class AdMobAdapter {
}
