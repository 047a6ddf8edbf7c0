package org.ralmeno.phone.search_by_phone.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ralmeno.phone.search_by_phone.R;

public class RatingFragment extends BaseAdFragment implements View.OnClickListener {

    /**
     * Static, so the flag is shared by all instances in the process. It is set when the store page
     * is opened and consumed by the next onResume().
     */
    private static Boolean ratingSubmitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rating, container, false);
        bindAdView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from the store page moves on to the next page
        if (ratingSubmitted) {
            // Cleared before broadcasting, so a later onResume() shows the rating views again instead of
            // skipping forward once more.
            ratingSubmitted = false;

            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
        } else {
            setupRatingViews(getView());
        }
    }

    private void setupRatingViews(View v) {
        // Defaults to false when never written, which shows the non-rating wrapper. This class
        // only reads the flag.
        boolean ratingMade = getActivity().getSharedPreferences(
                "org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE).getBoolean(
                "org.serfeo.android.prank_application.PREFERENCES_RATING", false);

        // Exactly one of the two wrappers is visible at a time.
        if (!ratingMade) {
            v.findViewById(R.id.rating_wrapper).setVisibility(
                    View.GONE);
            v.findViewById(R.id.non_rating_wrapper).setVisibility(
                    View.VISIBLE);
        } else {
            v.findViewById(R.id.rating_wrapper).setVisibility(
                    View.VISIBLE);
            v.findViewById(R.id.non_rating_wrapper).setVisibility(
                    View.GONE);
        }

        // All three listeners are bound whichever wrapper is visible.
        v.findViewById(R.id.rating_five_stars).setOnClickListener(
                this);
        v.findViewById(R.id.rating_application_icon)
                .setOnClickListener(this);
        v.findViewById(R.id.rating_screen_next_button)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_five_stars:
            case R.id.rating_application_icon:
                // Set before the store page opens, so returning to onResume() advances to the next page.
                ratingSubmitted = true;

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_uri)));
                startActivity(i);
                break;
            case R.id.rating_screen_next_button:
                showInterstitial();
                break;
        }
    }

}
