/*
 * Holds the ad unit id constants in one place; the three reward ids all refer to the same unit.
 */
package com.sellanex.vpn;

/**
 * Ad unit ids: Google's published test units.
 */
public final class BaseADs {
    public static final String ADS_UNITID_BANNER_R = "ca-app-pub-3940256099942544/9214589741";
    public static final String ADS_UNITID_BANNER_M = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADS_UNITID_INTER_1 = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADS_UNITID_REWARD_1 = "ca-app-pub-3940256099942544/5224354917";
    public static final String ADS_UNITID_REWARD_2 = ADS_UNITID_REWARD_1;
    public static final String ADS_UNITID_REWARD_3 = ADS_UNITID_REWARD_1;

    private BaseADs() {
    }
}
