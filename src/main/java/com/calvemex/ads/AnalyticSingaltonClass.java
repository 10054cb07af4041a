/*
 * Keeps one Google Analytics tracker per process, created on the first getInstance call, and sends
 * screen-view and event hits through it for every caller.
 */
package com.calvemex.ads;

import android.content.Context;

import com.calvemex.urdusms.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's one Google Analytics tracker, for the tracking id in R.string.ga_trackingId.
 */
public class AnalyticSingaltonClass {

    private static AnalyticSingaltonClass instance;
    private Tracker mTracker;

    private AnalyticSingaltonClass(Context context) {
        mTracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_trackingId));
    }

    /**
     * Synchronized so two threads can't both build a tracker. The application context is kept
     * instead of the caller's, and a context passed after the first call is ignored.
     */
    public static synchronized AnalyticSingaltonClass getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticSingaltonClass(context.getApplicationContext());
        }
        return instance;
    }

    public void sendScreenAnalytics(String screenName) {
        // The screen name stays set on the tracker, so later event hits carry it too.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEventAnalytics(String category, String action) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
