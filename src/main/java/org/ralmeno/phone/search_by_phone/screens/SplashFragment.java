/*
 * Entry screen whose start button shows an interstitial when a network is active or connecting,
 * and an alert dialog otherwise.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ralmeno.phone.search_by_phone.R;

public class SplashFragment extends BaseAdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash, container, false);
        v.findViewById(R.id.start).setOnClickListener(this);
        // Loading starts when the view is created, ahead of the start press that calls
        // showInterstitial().
        loadInterstitial();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                if (isNetworkAvailable()) {
                    showInterstitial();
                } else {
                    showNetworkError();
                }
                break;
        }
    }

    private void showNetworkError() {
        // Whether closed with OK or cancelled, the dialog leaves the screen as it was, so the user
        // can press start again.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name)).setMessage(
                getString(R.string.internet_connection_error_message)).setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog. The builder also sets setCancelable(true) before this
                        // button.
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable; a network that is still
        // connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
