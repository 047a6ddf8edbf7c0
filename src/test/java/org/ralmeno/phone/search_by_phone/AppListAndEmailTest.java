/*
 * Checks the suggested-app list on page 1 and the email field on page 6. Tests that start
 * StandInServer get the list and the subscriptions from it and stop it afterwards; tests without
 * it see the bundled list. Two tests hold AsyncTask work back with overrideExecutor, destroy the
 * activity, then run that work, and they pass as long as nothing throws.
 */
package org.ralmeno.phone.search_by_phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeno.phone.search_by_phone.model.ApplicationInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralmeno.phone.search_by_phone.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

/** Suggested apps and the email report, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppListAndEmailTest {

    /**
     * Stays null in tests that want no server, so the app falls back to its bundled list.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The rows' titles, once the list has loaded and each row shows its icon. */
    private static List<String> loadedTitles(MainActivity activity) {
        // Each row is built with getView, as the list would build it, and its description must
        // match its item. The icon loads in the background, so each row waits for its drawable
        // before its title is read.
        final ListView list = (ListView) page(activity, 1).findViewById(R.id.list_of_apps);
        waitFor(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ApplicationInfo info = (ApplicationInfo) list.getAdapter().getItem(i);
            assertEquals(info.getDescription(), ((TextView) row.findViewById(R.id.description)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.thumbnail);
            waitFor(() -> icon.getDrawable() != null);
            titles.add(((TextView) row.findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    private static boolean rating(MainActivity activity) {
        return ratingPreferences(activity).getBoolean(RATING, false);
    }

    @Test
    public void theListComesFromTheServerAndARowOpensItsUrl() throws Exception {
        server = StandInServer.start();
        MainActivity activity = start().get();
        List<String> titles = loadedTitles(activity);
        assertEquals(2, titles.size());
        assertEquals("Weather Today", titles.get(0));
        // The load writes the rating flag: true with the server's list, and false with the bundled
        // one in the next test.
        assertTrue(rating(activity));

        ListView list = (ListView) page(activity, 1).findViewById(R.id.list_of_apps);
        // Position 1 is the second row; its item opens its store link through an activity start
        // that the shadow records.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("market://details?id=org.ralmeno.notes",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withTheServerDownTheBundledListShows() {
        MainActivity activity = start().get();
        List<String> titles = loadedTitles(activity);
        assertEquals(2, titles.size());
        assertEquals("Call Blocker", titles.get(0));
        assertFalse(rating(activity));
    }

    @Test
    public void closingTheAppBeforeTheListArrivesFillsNothing() {
        List<Runnable> downloads = new ArrayList<>();
        // The runnables go into the list instead of running, so the download finishes only after
        // destroy and its result meets a destroyed activity.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        start().pause().stop().destroy();
        downloads.forEach(Runnable::run);
        idle();
    }

    /**
     * Pressing Done submits the field, and the send button hides at once, before any answer comes
     * back.
     */
    private static void send(MainActivity activity, String email) {
        ((EditText) page(activity, 6).findViewById(R.id.email)).setText(email);
        ((EditText) page(activity, 6).findViewById(R.id.email)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(View.GONE, page(activity, 6).findViewById(R.id.send_email).getVisibility());
    }

    @Test
    public void closingTheAppWhileTheEmailIsSentShowsNothing() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        setRating(activity, true);
        while (shownPage(activity) < 6) {
            next(activity);
        }
        List<Runnable> requests = new ArrayList<>();
        // The email request is held back the same way, so its answer arrives after the activity is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        send(activity, "reader@example.com");
        controller.pause().stop().destroy();
        requests.forEach(Runnable::run);
        idle();
    }

    @Test
    public void aValidEmailIsSubscribedAndAMalformedOneRefused() throws Exception {
        server = StandInServer.start();
        MainActivity activity = start().get();
        setRating(activity, true);
        while (shownPage(activity) < 6) {
            next(activity);
        }
        send(activity, "not-an-email");
        String wrongEmail = activity.getString(R.string.wrong_email);
        // The refusal arrives asynchronously, so the test polls until the latest dialog shows the
        // wrong_email text.
        waitFor(() -> wrongEmail.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the dialog must bring back the send button, hide the loading view and leave
        // page 6 showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, page(activity, 6).findViewById(R.id.send_email).getVisibility());
        assertEquals(View.GONE, page(activity, 6).findViewById(R.id.loading).getVisibility());
        assertEquals(6, shownPage(activity));

        send(activity, "reader@example.com");
        // A valid address moves on to page 7. The server then holds it as its only subscriber, so
        // the malformed address was never stored.
        waitFor(() -> shownPage(activity) == 7);
        assertTrue(server.getSubscribers().contains("reader@example.com"));
        assertEquals(1, server.getSubscribers().size());
    }
}
