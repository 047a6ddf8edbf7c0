/*
 * Checks what App and MainActivity set up before any input: the h context, the Google Analytics
 * settings, page 0 of 8 with the toolbar hidden, the asset read, and the NEXT_PAGE receivers.
 */
package org.ralmeno.phone.search_by_phone;

import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.ralmeno.phone.search_by_phone.AppHost.*;

/** The app's own start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsPageZeroOfEightWithTheToolbarHidden() {
        MainActivity activity = start().get();

        App app = (App) RuntimeEnvironment.getApplication();
        // Whatever App passes to h.a, its application context is this App instance.
        assertSame(app, com.facebook.h.getApplicationContext());
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        // Analytics dispatches every 15 seconds, and has one tracker that uses the
        // google_analytics id and reports exceptions.
        assertEquals(15, analytics.getDispatchPeriod());
        assertEquals(app.getString(R.string.google_analytics), analytics.getTrackers().get(0).getTrackingId());
        assertTrue(analytics.getTrackers().get(0).isExceptionReporting());

        assertEquals(0, shownPage(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(8, pager(activity).getAdapter().getCount());
        // waitForAddressBook returns only once the assets are read, so starting the app also
        // starts that read.
        waitForAddressBook();

        // The receivers are registered: NEXT_PAGE moves on and shows the toolbar.
        next(activity);
        assertEquals(1, shownPage(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }
}
