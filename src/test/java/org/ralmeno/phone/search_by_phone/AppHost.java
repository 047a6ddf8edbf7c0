/*
 * Starts the app under Robolectric and drives it for the tests and the Launcher. start resets
 * process-wide statics first, and each action ends in idle so work posted to the paused main
 * looper runs before any assertion. waitFor polls for what background threads deliver, and
 * setRating and waitForAddressBook build on it. page finds a page's fragment by the pager's tag,
 * and the readers work from that.
 */
package org.ralmeno.phone.search_by_phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.ralmeno.phone.search_by_phone.data.AddressBook;
import org.ralmeno.phone.search_by_phone.data.SearchState;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: Robolectric creates App and MainActivity from the manifest, as a device would,
 * and this reads which page shows and what it shows. The Launcher and the tests share it.
 */
public final class AppHost {

    /**
     * Call this before anything else in a test. setup() takes the activity through create, start
     * and resume, and idle then runs what those steps posted.
     */
    public static ActivityController<MainActivity> start() {
        // Statics last as long as the process does: each start begins as a new process would,
        // with no broadcast manager bound to an earlier application.
        MainActivity.currentPage = 0;
        SearchState.setSelectedEntry(null);
        try {
            // Clearing the cached singleton makes the next getInstance bind to the new
            // application, so receivers from an earlier test miss this test's broadcasts.
            Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcastManager.setAccessible(true);
            broadcastManager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.container);
    }

    public static int shownPage(MainActivity activity) {
        return pager(activity).getCurrentItem();
    }

    /** The view of a page, by MainPagerAdapter's number. */
    public static View page(MainActivity activity, int number) {
        // FragmentPagerAdapter tags a page "android:switcher:", then the pager id, then the
        // position. With no such fragment yet, findFragmentByTag gives null and getView throws.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + number).getView();
    }

    /** Taps a view of a page and lets the main looper run. */
    public static void tap(MainActivity activity, int page, int viewId) {
        page(activity, page).findViewById(viewId).performClick();
        idle();
    }

    /** Sends NEXT_PAGE, as the pages do. */
    public static void next(MainActivity activity) {
        // LocalBroadcastManager delivers through a main-thread handler after sendBroadcast
        // returns, so the idle is what runs the receivers.
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
        idle();
    }

    /** Sets the rating preference once the app list, which also writes it, has loaded. */
    public static void setRating(final MainActivity activity, boolean rating) {
        // A write made before the list sets its adapter could be overwritten by the load's own
        // write of the same key; commit stores synchronously.
        waitFor(() -> ((ListView) page(activity, 1).findViewById(R.id.list_of_apps)).getAdapter() != null);
        ratingPreferences(activity).edit().putBoolean(RATING, rating).commit();
    }

    public static final String RATING = "org.serfeo.android.prank_application.PREFERENCES_RATING";

    /** The preference file that holds the rating flag under RATING. */
    public static SharedPreferences ratingPreferences(Context context) {
        return context.getSharedPreferences("org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE);
    }

    /** Waits for the background read of the addresses and names assets. */
    public static void waitForAddressBook() {
        // An IllegalArgumentException from randomName counts as the names not read yet; Texas
        // among the states shows the addresses are read.
        waitFor(() -> {
            try {
                AddressBook.randomName();
                return AddressBook.getStates().contains("Texas");
            } catch (IllegalArgumentException e) {
                return false;
            }
        });
    }

    public static void idle() {
        // Runs only tasks already due; delayed ones need idleFor, which SearchTest uses for its
        // loading delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for at most 20 seconds; idling each round delivers what background
        // threads post to the main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The texts (or, for empty fields, the hints) of the visible text views under a view. */
    public static List<String> visibleTexts(View view) {
        // A view that is not VISIBLE is dropped with its whole subtree. A TextView, Button or
        // EditText gives its text; an empty one gives its hint in brackets ("[Phone]" for the hint
        // Phone), or "" if it has no hint. Other leaf views give nothing.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            texts.add(textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() != null ? "[" + textView.getHint() + "]" : "");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
