/*
 * Shows a list of suggested apps downloaded as JSON, falls back to a bundled asset, and opens an
 * app's link when its row is tapped. The view is built first, then an AsyncTask fetches and parses
 * the list off the main thread and sets the adapter back on the main thread. Each response that
 * parses also stores its finished flag in shared preferences. The adapter tags each row with its
 * ApplicationInfo, which the click handler reads back, and the next button only shows the
 * interstitial.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.model.ApplicationInfo;
import org.ralmeno.phone.search_by_phone.model.SearchResponse;
import org.ralmeno.phone.search_by_phone.screens.adapters.ApplicationListAdapter;

public class SuggestedApplicationsFragment extends BaseAdFragment implements View.OnClickListener {
    private ListView appList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggested_applications, container, false);

        loadInterstitial();
        appList = (ListView) view.findViewById(R.id.list_of_apps);
        // The download starts after appList is assigned, since populateList later sets the adapter
        // on that field.
        loadSuggestedApplications();
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ApplicationInfo the adapter set on the row, so no lookup by
                // position is needed.
                ApplicationInfo info = (ApplicationInfo) view.getTag();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                } catch (Exception e) {
                    // Any failure to start the activity, such as no app able to handle the link,
                    // ends in a short message instead of a crash.
                    Toast.makeText(getActivity(), "Error has been occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.suggested_app_next).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggested_app_next:
                showInterstitial();
                break;
        }
    }

    private void loadSuggestedApplications() {
        new AsyncTask() {
            @Override
            protected void onPostExecute(Object o) {
                populateList((SearchResponse) o);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The cast holds because execute below passes a Void array.
                return fetchSearchResponse((Void[]) params);
            }

            // Returns null on any failure from connecting through parsing, and populateList takes
            // null as the signal to use the bundled list.
            protected SearchResponse fetchSearchResponse(Void... params) {
                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) new URL(getString(R.string.suggested_applications_link)).openConnection();
                    connection.setConnectTimeout(60000);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder responseBuilder = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without their breaks, which the JSON parse does not
                        // need.
                        responseBuilder.append(line);
                    }

                    reader.close();

                    return new ObjectMapper().readValue(responseBuilder.toString(), SearchResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        // Runs on success and failure alike, so the connection is released even
                        // when reading or parsing throws.
                        connection.disconnect();
                    }
                }

                return null;
            }

            protected void populateList(SearchResponse searchResponse) {
                super.onPostExecute(searchResponse);
                // The page may have been destroyed while the download ran.
                if (getActivity() == null) {
                    return;
                }

                // A null response is skipped here, and the fallback path saves its own rating from
                // the asset.
                saveRating(searchResponse);
                // Falls back to the bundled list when the download failed
                appList.setAdapter(new ApplicationListAdapter(getActivity(), searchResponse == null ?
                        loadFallbackApplications() : searchResponse.getItems()));
            }
        }.execute(new Void[0]);
    }

    /**
     * Reads the settings.json asset in the same SearchResponse shape as the download and returns
     * its items, or an empty list if reading or parsing fails.
     */
    private List<ApplicationInfo> loadFallbackApplications() {
        InputStream input = null;
        List<ApplicationInfo> apps = null;

        try {
            final ObjectMapper objectMapper = new ObjectMapper();

            input = getActivity().getAssets().open("settings.json");

            final SearchResponse searchResponse = objectMapper.readValue(input, SearchResponse.class);

            saveRating(searchResponse);
            apps = searchResponse.getItems();
        } catch (Exception e) {
            e.printStackTrace();
            apps = new LinkedList<ApplicationInfo>();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return apps;
    }

    /**
     * Stores getFinished under a fixed key in a private preferences file; commit writes
     * synchronously on the calling thread, which here is the main thread.
     */
    private void saveRating(SearchResponse searchResponse) {
        if (searchResponse != null) {
            getActivity()
                    .getSharedPreferences("org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("org.serfeo.android.prank_application.PREFERENCES_RATING", searchResponse.getFinished())
                    .commit();
        }
    }
}
