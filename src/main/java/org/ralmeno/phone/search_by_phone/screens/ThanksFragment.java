/*
 * Final page that binds its ad view when the layout is built and, once resumed, wires an exit
 * button that sends a local EXIT broadcast for any listener inside the app.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ralmeno.phone.search_by_phone.R;

public class ThanksFragment extends BaseAdFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thanks, container, false);

        bindAdView(view);

        return view;
    }

    @Override
    public void onResume() {
        // The exit button is bound after super.onResume(), on the view returned by getView().
        super.onResume();
        // getView returns the layout made in onCreateView, which has already run by the time the
        // fragment resumes.
        bindExitButton(getView());
    }

    private void bindExitButton(View view) {
        view.findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // get it.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("org.serfeo.android.prank_application.EXIT"));
                break;
        }
    }
}
