/*
 * Wraps the User Messaging Platform's ConsentInformation in one lazily created instance.
 * gatherConsent requests a consent info update and reports back through a single listener: null on
 * success, or the FormError on failure. canRequestAds and isPrivacyOptionsRequired read the stored
 * result, so they reflect the last completed update.
 */
package com.sellanex.vpn;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent through the User Messaging Platform and tells whether ads may be
 * requested.
 */
public final class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    /** Told when gathering ends; error is null when it succeeded. */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        // The check is not synchronized. Only the first call's Context is used; Contexts passed to
        // later calls are ignored.
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // No consent form is loaded or shown here; only the info update is requested. Success and
        // failure end in the same callback, so callers tell them apart only by whether the error
        // is null.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> listener.consentGatheringComplete(null),
                listener::consentGatheringComplete);
    }
}
