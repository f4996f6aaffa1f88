/*
 * Forwards named click events with an integer id to Firebase Analytics through a lazily created
 * singleton that holds the FirebaseAnalytics handle. init must run before any event is tracked,
 * because the handle is only set there.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    private static final String TAG = "analytics";
    private static AnalyticsManager mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static AnalyticsManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
        }
        return mInstance;
    }

    public static void onTrackSimpleEventClick(String eventName, int id) {
        Log.d(TAG, "onTrackSimpleEventClick..  " + eventName + "  " + id);
        if (!eventName.equals("")) {
            Bundle params = new Bundle();
            // The event name also serves as the parameter key, so event "click_start" with id 3
            // logs the bundle {click_start: 3}.
            params.putInt(eventName, id);
            Log.d(TAG, "onTrackSimpleEventClick..11111  " + eventName + "  " + eventName);
            // This needs init to have run first, because mFirebaseAnalytics stays null until then.
            getInstance().mFirebaseAnalytics.logEvent(eventName, params);
        }
    }


    public void init(AppActivity mainActive) {
        Log.d(TAG, "-------init");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainActive);
    }
}
