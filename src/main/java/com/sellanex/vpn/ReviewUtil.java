/*
 * Asks the Google Play in-app review API for a review flow and, only when that request succeeds,
 * shows it over the given activity. A failed request is dropped with no message, and the launch
 * callback does nothing.
 */
package com.sellanex.vpn;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewUtil {
    public static void solicitarRevision(final Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);

        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(activity, reviewInfo)
                        .addOnCompleteListener(t -> {
                            // Llamado después de que el flujo se completó
                        });
            }
        });
    }
}
