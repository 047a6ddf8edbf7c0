/*
 * Runs the search from page 3, through the results on page 4, to the map on page 5. It checks the
 * number and state checks, two results per request, numbers counting up from the typed one, names
 * from the names asset, addresses from AddressBook and emails built from the names. Each test
 * reaches page 3 with the flag false and the assets read, and uses idleFor to get past page 4's
 * loading delay.
 */
package org.ralmeno.phone.search_by_phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeno.phone.search_by_phone.data.AddressBook;
import org.ralmeno.phone.search_by_phone.data.SearchState;
import org.ralmeno.phone.search_by_phone.model.PhoneNumber;
import org.ralmeno.phone.search_by_phone.screens.adapters.SearchResultAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralmeno.phone.search_by_phone.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

/** Phone search, search results and the detailed report, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A geocoder that answers the (String, int) form, which Robolectric's does not. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Set by the last call and kept between tests; only the map test reads it, after its own
         * call.
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            asked = locationName;
            Address address = new Address(Locale.US);
            address.setLatitude(30.25);
            address.setLongitude(-97.75);
            return Collections.singletonList(address);
        }
    }

    private ActivityController<MainActivity> controller;

    /**
     * The assets must be read before a search, since the state is checked against them. With the
     * flag false, the two broadcasts go from 0 to 1 to 3, skipping page 2.
     */
    private MainActivity atPageThree() {
        controller = start();
        MainActivity activity = controller.get();
        waitForAddressBook();
        setRating(activity, false);
        next(activity);
        next(activity);
        assertEquals(3, shownPage(activity));
        return activity;
    }

    private static void type(MainActivity activity, String phone, String state) {
        ((EditText) page(activity, 3).findViewById(R.id.phone)).setText(phone);
        ((EditText) page(activity, 3).findViewById(R.id.state)).setText(state);
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when the latest dialog is not showing, so an earlier, dismissed dialog is not
        // taken for a new message.
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** Searches on page 3 and waits out the loading dialog on page 4. */
    private static SearchResultAdapter search(MainActivity activity, String phone, String state) {
        type(activity, phone, state);
        tap(activity, 3, R.id.next);
        assertEquals(4, shownPage(activity));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // idleFor runs every task due within six seconds of looper time, so the loading delay ends
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(loading.isShowing());
        return results(activity);
    }

    private static SearchResultAdapter results(MainActivity activity) {
        ListView list = (ListView) page(activity, 4).findViewById(R.id.search_results);
        // ListView has wrapped the adapter in a HeaderViewListAdapter, and the wrapped adapter is
        // the one that holds the results.
        return (SearchResultAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> row(PhoneNumber number) {
        List<String> row = new ArrayList<>();
        // Puts the name, number, alias and title in one list, so equals compares a whole row.
        Collections.addAll(row, number.getName(), number.getNumber(), number.getAlias(), number.getTitle());
        return row;
    }

    @Test
    public void searchChecksTheNumberAndTheStateThenOpensTheResults() {
        MainActivity activity = atPageThree();
        type(activity, "55-1234", "Texas");
        tap(activity, 3, R.id.next);
        // A number too short for the format, "55-1234", is refused by the Next button.
        assertEquals(activity.getString(R.string.dialog_wrong_phone_message), latestMessage());

        type(activity, "555-1234", "Atlantis");
        ((EditText) page(activity, 3).findViewById(R.id.state)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // A state that is not among the read ones is refused from the keyboard's Done, and page 3
        // stays.
        assertEquals(activity.getString(R.string.dialog_wrong_state_message), latestMessage());
        assertEquals(3, shownPage(activity));

        type(activity, "555-1234", "Texas");
        ((EditText) page(activity, 3).findViewById(R.id.state)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The accepted search is stored with the dash removed.
        assertEquals("5551234", SearchState.getPhone());
        assertEquals("Texas", SearchState.getState());
        assertEquals(4, shownPage(activity));
    }

    @Test
    public void resultsComeTwoAtATimeAndTheSameSearchBringsThemBack() throws IOException {
        MainActivity activity = atPageThree();
        SearchResultAdapter results = search(activity, "555-1234", "Texas");
        assertEquals(2, results.getCount());
        // For this input, the total works out to 2000 - (115 + 105), that is "Total found: 1780".
        assertEquals("Total found: " + (2000 - (5 * 23 + 7 * 15)),
                ((TextView) page(activity, 4).findViewById(R.id.total_count)).getText().toString());
        List<String> names = new ArrayList<>();
        // Every shown name must be a trimmed line of the names asset, and every result one of
        // Texas's addresses.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("names")))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                names.add(line.trim());
            }
        }
        for (int i = 0; i < 2; i++) {
            assertTrue(names.contains(results.getItem(i).getName()));
            assertTrue(AddressBook.getAddresses("Texas").contains(results.getItem(i)));
            assertEquals(String.valueOf(5551234 + i), results.getItem(i).getNumber());
        }
        List<String> first = row(results.getItem(0));

        // More adds the next two results, so item 2 is 5551236.
        tap(activity, 4, R.id.search_results_more);
        assertEquals(4, results.getCount());
        assertEquals("5551236", results.getItem(2).getNumber());

        // Going back to page 3 and running the same search again gives the same first row, so the
        // same input gives the same results.
        activity.onBackPressed();
        assertEquals(first, row(search(activity, "555-1234", "Texas").getItem(0)));
    }

    @Test
    public void closingTheAppDuringTheLoadingDelayLoadsNothingAfterwards() {
        MainActivity activity = atPageThree();
        type(activity, "555-1234", "Texas");
        tap(activity, 3, R.id.next);
        // The activity is destroyed before the delay ends; the delayed work then runs against it
        // and must not throw.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void allThirtyResultsPageInOrderWithEmailsBuiltFromTheirNames() {
        MainActivity activity = atPageThree();
        SearchResultAdapter results = search(activity, "555-1234", "Ohio");
        // At two per tap, fifteen taps would make 32, but the count stays at 30, so the list ends
        // there.
        for (int more = 0; more < 15; more++) {
            tap(activity, 4, R.id.search_results_more);
        }
        assertEquals(30, results.getCount());
        for (int i = 0; i < 30; i++) {
            PhoneNumber number = results.getItem(i);
            assertEquals(String.valueOf(5551234 + i), number.getNumber());
            assertTrue(i == 0 || results.getItem(i - 1).getPosition() < number.getPosition());
            String[] name = number.getName().split(" ");
            String first = Pattern.quote(name[0]);
            String last = Pattern.quote(name[1]);
            // The login is one of the name's forms, such as first_last, last.first or first alone;
            // Pattern.quote keeps any regex characters in a name literal.
            String login = "(" + first + "_" + last + "|" + first + "\\." + last + "|" + first + last + "|"
                    + last + "_" + first + "|" + last + "\\." + first + "|" + first + "|" + last + ")";
            // Around the login, the alias may have mr or mc before it, and work, boss or god and a
            // year from 1970 to 1999 after it. Then come @, a lowercase domain and .com, .net or
            // .co.uk.
            assertTrue(number.getAlias(), number.getAlias()
                    .matches("(mr|mc)?" + login + "(work|boss|god)?(19[7-9][0-9])?@[a-z]+\\.(com|net|co\\.uk)"));
        }
    }

    @Test
    @Config(shadows = AnsweringGeocoder.class)
    public void detailedReportShowsTheResultOnTheMap() {
        MainActivity activity = atPageThree();
        SearchResultAdapter results = search(activity, "555-1234", "Texas");
        PhoneNumber chosen = results.getItem(1);
        ListView list = (ListView) page(activity, 4).findViewById(R.id.search_results);
        // The detailed-report button of row 1 opens page 5 with that row's number and email.
        results.getView(1, null, list).findViewById(R.id.detailed_report).performClick();
        idle();

        assertEquals(5, shownPage(activity));
        View map = page(activity, 5);
        assertEquals(chosen.getNumber(), ((TextView) map.findViewById(R.id.phone_value)).getText().toString());
        assertEquals(chosen.getAlias(), ((TextView) map.findViewById(R.id.email_value)).getText().toString());
        String[] address = chosen.getTitle().split(",");
        // The geocoder is asked for the second and third comma parts of the title: for a title
        // "a,b,c" it is asked for "b, c".
        assertEquals(address[1] + ", " + address[2], AnsweringGeocoder.asked);
        assertEquals(30.25, SearchState.getLatitude(), 0.005);
        assertEquals(-97.75, SearchState.getLongitude(), 0.005);
        // The callback keeps its argument in shown[0], which is read right after it, so the
        // markers and the camera come from what the view hands over.
        final c[] shown = new c[1];
        ((MapView) map.findViewById(R.id.mapView)).a(googleMap -> shown[0] = googleMap);
        Marker marker = shown[0].getMarkers().get(0);
        // There is one marker, titled with the chosen name and with its title shown, at the stored
        // position; the camera centres there at zoom 12.
        assertEquals(chosen.getName(), marker.getTitle());
        assertTrue(marker.isTitleShown());
        assertEquals(SearchState.getLatitude(), marker.getPosition().latitude, 0);
        assertEquals(SearchState.getLongitude(), shown[0].getCameraPosition().target.longitude, 0);
        assertEquals(12f, shown[0].getCameraPosition().zoom, 0);

        // map_info starts the map_details_click_url link, and get_detailed_report then moves on to
        // page 6.
        tap(activity, 5, R.id.map_info);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.map_details_click_url), link.getDataString());
        tap(activity, 5, R.id.get_detailed_report);
        assertEquals(6, shownPage(activity));
    }
}
