/*
 * Runs once when the application process starts: it passes the application context to h.a, then
 * gets the Google Analytics singleton, builds a tracker from the google_analytics string resource
 * and calls a on it.
 */
package org.ralmeno.phone.search_by_phone;

import android.app.Application;

import com.facebook.h;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        h.a(getApplicationContext());

        // getInstance is called twice with the same context, so the a(15) call and newTracker act
        // on the same singleton object.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        GoogleAnalytics.getInstance(this).a(15);
        Tracker tracker = analytics.newTracker(getString(R.string.google_analytics));
        tracker.a(true);
    }
}
