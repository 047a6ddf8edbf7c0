/*
 * Moves through the ViewPager's pages with their buttons, back presses and NEXT_PAGE broadcasts,
 * and checks which page shows. Whether page 2 shows depends on the rating preference. Tests that
 * go past page 1 therefore set that flag with setRating, after the list has loaded.
 */
package org.ralmeno.phone.search_by_phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralmeno.phone.search_by_phone.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

/** The page flow: splash, rating, exit and back. */
@RunWith(RobolectricTestRunner.class)
public class PageFlowTest {

    /**
     * Robolectric reports an active network by default, so Start passes the network check and page
     * 1 shows with the toolbar.
     */
    @Test
    public void startWithANetworkOpensPageOneThroughTheInterstitial() {
        MainActivity activity = start().get();
        tap(activity, 0, R.id.start);
        assertEquals(1, shownPage(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void startWithNoNetworkShowsTheErrorAndStays() {
        MainActivity activity = start().get();
        // With no active network info, Start shows the error dialog instead of moving on.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        tap(activity, 0, R.id.start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.internet_connection_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, shownPage(activity));
    }

    /** Starts with the rating preference set, then taps Start on page 0 and Next on page 1. */
    private static ActivityController<MainActivity> pastPageOne(boolean rating) {
        // The flag is set before the taps, because page 1's Next decides between page 2 and page 3
        // by it.
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        setRating(activity, rating);
        tap(activity, 0, R.id.start);
        tap(activity, 1, R.id.suggested_app_next);
        // The interstitial is a screen of its own: the activity pauses and resumes around it.
        controller.pause().resume();
        idle();
        return controller;
    }

    @Test
    public void ratingPageShowsWhenThePreferenceIsTrueAndTheStarsOpenTheStore() {
        ActivityController<MainActivity> controller = pastPageOne(true);
        MainActivity activity = controller.get();
        assertEquals(2, shownPage(activity));
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.rating_wrapper).getVisibility());
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.non_rating_wrapper).getVisibility());

        // Five stars start the store's URI. On return, which pause and resume simulate, the pager
        // moves on to page 3.
        tap(activity, 2, R.id.rating_five_stars);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.google_play_uri), store.getDataString());
        controller.pause().resume();
        idle();
        assertEquals(3, shownPage(activity));

        // Back from page 3 returns to page 2 while the flag is true, and page 2's Next goes to
        // page 3 again.
        activity.onBackPressed();
        tap(activity, 2, R.id.rating_screen_next_button);
        assertEquals(3, shownPage(activity));
    }

    @Test
    public void withoutTheRatingPreferencePageOneGoesToPageThree() {
        MainActivity activity = pastPageOne(false).get();
        // With the flag false, page 1 moves straight to page 3, and page 2's non-rating wrapper is
        // the one that is visible.
        assertEquals(3, shownPage(activity));
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.rating_wrapper).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.non_rating_wrapper).getVisibility());
    }

    @Test
    public void exitAsksFirstAndCancelKeepsTheApp() {
        MainActivity activity = start().get();
        setRating(activity, true);
        // With the flag true, each NEXT_PAGE goes one page further, so seven broadcasts take page
        // 0 to page 7.
        while (shownPage(activity) < 7) {
            next(activity);
        }
        tap(activity, 7, R.id.exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_close_message), shadowOf(dialog).getMessage().toString());
        // Cancel dismisses the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // Back on page 7 goes through the new interstitial to the same dialog.
        activity.onBackPressed();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog is a new one, and confirming it finishes the activity.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesOnePageBackFromPagesTwoToSix() {
        MainActivity activity = start().get();
        // Back on page 0 and on page 1 changes nothing.
        activity.onBackPressed();
        assertEquals(0, shownPage(activity));
        next(activity);
        activity.onBackPressed();
        assertEquals(1, shownPage(activity));

        setRating(activity, true);
        while (shownPage(activity) < 6) {
            next(activity);
        }
        // From page 6, each back goes one page down, until page 2.
        for (int page = 5; page >= 2; page--) {
            activity.onBackPressed();
            assertEquals(page, shownPage(activity));
        }
        next(activity);
        // With the flag now false, back from page 3 skips page 2 and lands on page 1, so back
        // reads the flag at the moment it is pressed.
        setRating(activity, false);
        activity.onBackPressed();
        assertEquals(1, shownPage(activity));
    }
}
