// Stand-in for the Google User Messaging Platform SDK (not served by Maven Central): only the members
// the app calls. Here consent is not required and ads may be requested.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** No form is needed where consent is not required: the load fails as the SDK's does. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        failure.onConsentFormLoadFailure(new FormError(3, "No available form."));
    }
}
