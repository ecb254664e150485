// Stand-in for the Google User Messaging Platform SDK (not served by Maven Central): only the members
// the app calls. Here consent is not required and ads may be requested.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public enum ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // Always NOT_REQUIRED and succeeds at once here, never calling failure; the SDK asks its
        // server and may report REQUIRED or fail.
        status = ConsentStatus.NOT_REQUIRED;
        success.onConsentInfoUpdateSuccess();
    }

    public ConsentStatus getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return status == ConsentStatus.REQUIRED;
    }

    public boolean canRequestAds() {
        return status != ConsentStatus.REQUIRED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status == ConsentStatus.UNKNOWN ? PrivacyOptionsRequirementStatus.UNKNOWN
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
