// Stand-in for the Google User Messaging Platform SDK (not served by Maven Central): only the members
// the app calls. Here consent is not required and ads may be requested.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
