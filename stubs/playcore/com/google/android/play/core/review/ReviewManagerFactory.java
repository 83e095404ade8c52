// Stand-in for Play Core's ReviewManagerFactory. There is no app store here, so every review flow
// request and launch fails; the app then ends quietly or opens the store page itself.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

/**
 * Every request and launch returns an already failed task, unlike Play Core, where the flow runs
 * through the store.
 */
public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(null, new IllegalStateException("no app store"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(null, new IllegalStateException("no app store"));
            }
        };
    }
}
