/*
 * Produces and shows a list of generated search results for the state and phone held in
 * SearchState. A local UPDATE_SEARCH_RESULTS broadcast drives loading: at offset 0 it clears the
 * list, shows a progress dialog for about five seconds and then builds a new adapter, and at any
 * other offset it appends the next page. loadResults() picks 30 entries for the state from
 * AddressBook, gives them random names, shifted numbers and generated email aliases, and stores
 * them in SharedPreferences under a key built from the state and phone, so a repeat search
 * restores the same entries. Results are handed out two at a time as the offset advances.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.data.AddressBook;
import org.ralmeno.phone.search_by_phone.data.SearchState;
import org.ralmeno.phone.search_by_phone.model.PhoneNumber;
import org.ralmeno.phone.search_by_phone.screens.adapters.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SearchResultFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Kept in a field because onDestroy() needs this same instance to unregister it.
     */
    private BroadcastReceiver updateReceiver;
    private ListView resultsList;
    private Handler handler = new Handler();
    private ProgressDialog progressDialog;
    private SearchResultAdapter adapter;
    /**
     * Seeded with the current time; it drives the load delay and every random choice in the
     * generated email aliases.
     */
    private Random random = new Random(System.currentTimeMillis());
    private final String prefsName = "org.example.android.reverse_phone_lookup";
    /**
     * Nineteen domains; buildEmailAddress() indexes this list with
     * random.nextInt(emailDomains.size()), so every index is in range.
     */
    private final List<String> emailDomains = Arrays.asList("@aol.com", "@att.net", "@comcast.net", "@facebook.com", "@gmail.com",
            "@gmx.com", "@googlemail.com", "@google.com", "@hotmail.com",
            "@hotmail.co.uk", "@mac.com", "@me.com", "@mail.com",
            "@msn.com", "@live.com", "@sbcglobal.net", "@verizon.net",
            "@yahoo.com", "@yahoo.co.uk");

    private void updateTotalCount() {
        TextView totalCountTextView = (TextView) getView().findViewById(
                R.id.total_count);

        // Zero results blank the label; otherwise the {N} placeholder in the total_found string is
        // replaced by the derived figure, not by the number of loaded entries.
        if (SearchState.getResultCount() == 0) {
            totalCountTextView.setText("");
        } else {
            totalCountTextView.setText(getString(R.string.total_found)
                    .replace("{N}", getRemainingCountText()));
        }
    }

    // The displayed total is derived from the lengths of the state and phone strings
    private String getRemainingCountText() {
        // For a state of length 5 and a phone of length 10 this gives 2000 - (5 * 23 + 10 * 15) =
        // 2000 - 265 = 1735; longer strings lower the figure and can take it below zero.
        return String
                .valueOf(2000
                        - (SearchState.getState().length() * 23 + SearchState
                        .getPhone().length() * 15));
    }

    private void ensureProgressDialog() {
        // Created once and reused by every later broadcast. The user cannot cancel it, so only the
        // delayed task in onCreate() closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ensureProgressDialog();

                        // A zero offset means a fresh search: show a loading delay before the first page
                        if (SearchState.getResultOffset() == 0) {
                            // The adapter is null until the first delayed load finishes, so only a
                            // later fresh search clears old rows right away.
                            if (adapter != null) {
                                adapter.clear();
                                adapter
                                        .notifyDataSetChanged();
                                updateTotalCount();
                            }

                            progressDialog.show();

                            // The delay is 5000 plus nextInt(5), that is 5000 to 5004
                            // milliseconds. loadResults() advances the offset, so broadcasts after
                            // this load take the append branch.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A failed dismiss is printed and the load still goes on.
                                        progressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    adapter = new SearchResultAdapter(getActivity(),
                                            loadResults(getActivity()));

                                    resultsList.setAdapter(adapter);
                                    updateTotalCount();
                                }
                            }, 5000 + random.nextInt(5));
                        } else {
                            // Relies on the adapter from an earlier fresh load; the next page
                            // comes from loadResults() at the current offset.
                            adapter.addAll(loadResults(getActivity()));
                            adapter.notifyDataSetChanged();
                            updateTotalCount();
                        }
                    }
                }, new IntentFilter("org.serfeo.android.prank_application.UPDATE_SEARCH_RESULTS"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        // A load still waiting out its delay would run with no activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);
        bindAdView(v);
        loadInterstitial();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so resultsList always refers to the list in the current view.
        setupResultsList(getView());
    }

    private void setupResultsList(View v) {
        resultsList = (ListView) v.findViewById(R.id.search_results);

        // onResume() can run many times; this check keeps a single footer.
        if (resultsList.getFooterViewsCount() == 0) {
            LayoutInflater factory = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = factory.inflate(R.layout.footer_layout, null,
                    false);

            footerView.findViewById(R.id.search_results_more)
                    .setOnClickListener(this);
            resultsList.addFooterView(footerView);
        }
    }

    private List<PhoneNumber> loadResults(Context context) {
        List<PhoneNumber> results = null;

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key yields an empty set, which selects the generate path below.
        Set<String> savedResults = prefs.getStringSet(
                getPrefsKey(), new HashSet<String>());

        if (savedResults.size() == 0) {
            // First search for this key: pick 30 entries, which needs the state's list to hold at
            // least 30, fill them with generated data and store them before paging.
            results = pickRandom(AddressBook
                    .getAddresses(SearchState.getState()), 30);
            populateResults(results);
            saveResults(results, prefs);

            SearchState.setResultCount(results
                    .size());

            results = pageResults(results);
        } else {
            results = restoreResults(savedResults);
            // The count comes from the restored entries, which can be fewer than those saved when
            // a saved position matches no entry.
            SearchState.setResultCount(results
                    .size());

            // The stored set keeps no order, so restored entries are sorted by position to give
            // the same page order as when they were generated.
            Collections.sort(results, new Comparator<PhoneNumber>() {
                @Override
                public int compare(PhoneNumber lhs, PhoneNumber rhs) {
                    return lhs.getPosition() - rhs.getPosition();
                }
            });

            results = pageResults(results);
        }

        return results;
    }

    // Returns the next page of two entries and advances the offset
    private List<PhoneNumber> pageResults(List<PhoneNumber> results) {
        // The offset advances by two on every call, even when the page is empty. With 5 results,
        // offsets 0, 2, 4 and 6 return entries 0 to 1, 2 to 3, entry 4 alone, and an empty list.
        int start = SearchState.getResultOffset();
        SearchState.setResultOffset(SearchState.getResultOffset() + 2);

        if ((start < results.size()) && (start + 2 <= results.size())) {
            return results.subList(start, start + 2);
        } else if ((start < results.size())
                && (start + 2 > results.size())) {
            return results.subList(start, results.size());
        } else {
            return new LinkedList<>();
        }
    }

    private List<PhoneNumber> restoreResults(Set<String> savedResults) {
        // Rebuilds entries by matching each saved position against the state's address list and
        // writing the saved alias, name and number onto the match. Each row needs at least four
        // parts split on "__" with a numeric first part, or parsing throws.
        List<PhoneNumber> fullResults = AddressBook
                .getAddresses(SearchState.getState());
        List<PhoneNumber> results = new LinkedList<>();

        for (String row : savedResults) {
            String[] parts = row.split("__");

            int position = Integer.parseInt(parts[0]);
            String alias = parts[1];
            String name = parts[2];
            String number = parts[3];

            for (PhoneNumber phoneNumber : fullResults) {
                if (phoneNumber.getPosition() == position) {
                    phoneNumber.setAlias(alias);
                    phoneNumber.setName(name);
                    phoneNumber.setNumber(number);

                    results.add(phoneNumber);
                }
            }
        }

        return results;
    }

    // Each entry is stored as position__alias__name__number
    private void saveResults(List<PhoneNumber> results, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // A set drops duplicate rows and keeps no order, which is why loadResults() sorts after
        // restoring. commit() writes synchronously before loadResults() continues.
        Set<String> set = new HashSet<>();

        for (PhoneNumber number : results) {
            set.add(String.valueOf(number.getPosition()) + "__"
                    + number.getAlias() + "__" + number.getName() + "__"
                    + number.getNumber());
        }

        editor.putStringSet(getPrefsKey(), set);
        editor.commit();
    }

    private void populateResults(List<PhoneNumber> results) {
        for (PhoneNumber phoneNumber : results) {
            // Each entry gets a random name, a number shifted by its index in the list, and an
            // alias built from that name. The random ranges are 0 to 4 for the separator, 0 to 14
            // for title and job, and 0 to 1 for the year and trim switches.
            phoneNumber.setName(AddressBook.randomName());
            phoneNumber.shiftNumber(results.indexOf(phoneNumber));

            phoneNumber
                    .setAlias(buildEmailAddress(phoneNumber
                                    .getName(), random.nextInt(5), random.nextInt(emailDomains.size()),
                            random.nextInt(15), random.nextInt(2), random
                                    .nextInt(15), random.nextInt(2)));
        }
    }

    private String buildEmailAddress(String name, int separator, int domainIndex,
                                     int titleIndex, int numbersOption, int jobDescriptionIndex,
                                     int trimNameOption) {

        String loginName = formatName(separator, trimNameOption, name);
        String title = getTitlePrefix(titleIndex);
        String jobDescription = getJobTitle(jobDescriptionIndex);

        return title + loginName
                + jobDescription
                + (numbersOption > 0 ? String.valueOf(1970 + random.nextInt(30)) : "")
                + emailDomains.get(domainIndex);
    }

    private String getJobTitle(int jobDescriptionIndex) {
        String jobTitle = "";

        // Indices 0 to 3 give a word and the rest of the 0 to 14 range gives an empty string, so
        // most aliases carry no job word.
        if (jobDescriptionIndex == 0) {
            jobTitle = "work";
        } else if (jobDescriptionIndex == 1) {
            jobTitle = "boss";
        } else if ((jobDescriptionIndex == 2) || (jobDescriptionIndex == 3)) {
            jobTitle = "god";
        }

        return jobTitle;
    }

    private String getTitlePrefix(int titleIndex) {
        String title = "";

        // Only indices 0 and 1 add a prefix; the other thirteen values of the 0 to 14 range add
        // nothing.
        if (titleIndex == 0) {
            title = "mr";
        } else if (titleIndex == 1) {
            title = "mc";
        }

        return title;
    }

    private String formatName(int separator, int trimNameOption,
                              String name) {
        String loginName = null;

        // Separators 0 and 1 join words with underscores or dots, 2 joins them with nothing, 3
        // reverses word order and joins with underscores, and any other value reverses and joins
        // with dots. Trimming drops the last segment only when the separator found lies past
        // position 0.
        if (separator == 0) {
            loginName = name.trim().replaceAll(" ", "_");

            if (trimNameOption > 0) {
                int pos = loginName.lastIndexOf("_");

                if (pos > 0) {
                    loginName = loginName.substring(0, pos);
                }
            }
        } else if (separator == 1) {
            loginName = name.trim().replace(" ", ".");

            if (trimNameOption > 0) {
                int pos = loginName.lastIndexOf(".");

                if (pos > 0) {
                    loginName = loginName.substring(0, pos);
                }
            }
        } else if (separator == 2) {
            // Here trimming works on the raw name before spaces are removed, so "John Smith" with
            // trimming becomes "John".
            if (trimNameOption > 0) {
                int pos = name.lastIndexOf(" ");

                if (pos > 0) {
                    name = name.substring(0, pos);
                }
            }

            loginName = name.trim().replaceAll(" ", "");
        } else if (separator == 3) {
            String[] parts = name.split(" ");
            String reverseName = "";

            // Prepending each word reverses the order: "John Smith" becomes "Smith John " and then
            // "Smith_John", or "Smith" with trimming.
            for (String part : parts) {
                reverseName = part + " " + reverseName;
            }

            loginName = reverseName.trim().replaceAll(" ", "_");

            if (trimNameOption > 0) {
                int pos = loginName.lastIndexOf("_");

                if (pos > 0) {
                    loginName = loginName.substring(0, pos);
                }
            }
        } else {
            String[] parts = name.split(" ");
            String reverseName = "";

            for (String part : parts) {
                reverseName = part + " " + reverseName;
            }

            loginName = reverseName.trim().replaceAll(" ", ".");

            if (trimNameOption > 0) {
                int pos = loginName.lastIndexOf(".");

                if (pos > 0) {
                    loginName = loginName.substring(0, pos);
                }
            }
        }

        return loginName;
    }

    private static List<PhoneNumber> pickRandom(List<PhoneNumber> addresses,
                                                int resultCount) {
        // Shuffles a copy so the caller's list keeps its order. subList needs at least resultCount
        // entries, and the picked entries are sorted back into position order.
        List<PhoneNumber> list = new ArrayList<>(
                addresses);
        Collections.shuffle(list);
        list = list.subList(0, resultCount);

        Collections.sort(list, new Comparator<PhoneNumber>() {
            @Override
            public int compare(PhoneNumber lhs, PhoneNumber rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }
        });

        return list;
    }

    private String getPrefsKey() {
        // State "New York" and phone "555 12'34" give "NewYork__555_1234", so the same search
        // always maps to the same stored results.
        return SearchState.getState().replaceAll(" ", "")
                + "__"
                + SearchState.getPhone()
                .replaceAll(" ", "_").replace("'", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_results_more:
                // The footer's more button only calls showInterstitial().
                showInterstitial();
                break;
        }
    }

    @Override
    protected boolean isLastPage() {
        // Every call sends the update broadcast and returns true; this fragment's own receiver
        // then loads according to the current offset.
        broadcastUpdate();
        return true;
    }

    private void broadcastUpdate() {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("org.serfeo.android.prank_application.UPDATE_SEARCH_RESULTS"));
    }

}
