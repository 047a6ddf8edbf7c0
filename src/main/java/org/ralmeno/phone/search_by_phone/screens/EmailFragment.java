/*
 * Screen where the user enters an email address and submits it to a subscription service. Pressing
 * Done or the send button swaps the button for a spinner and runs SubscriptionTask with the
 * service URL, the address, a list id and an API key, all taken from resources or the field. A
 * result of 0 broadcasts NEXT_PAGE. Any other result shows a wrong-email dialog, and closing that
 * dialog restores the button so the user can try again. The banner comes from BaseAdFragment.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.network.SubscriptionTask;

public class EmailFragment extends BaseAdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detailed_report, container, false);

        bindAdView(view);
        return view;
    }

    @Override
    public void onResume() {
        // The base onResume runs first, so the banner resumes before the listeners are bound.
        super.onResume();

        // Runs on every onResume(), after the view exists. Setting the listeners again replaces the
        // previous ones.
        bindViews(getView());
    }

    private void bindViews(View view) {
        EditText emailField = (EditText) view.findViewById(R.id.email);
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendEmail();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for Done still runs after sendEmail.
                return false;
            }
        });
        view.findViewById(R.id.send_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_email:
                sendEmail();
                break;
        }
    }

    private void sendEmail() {
        // Hiding the button while the spinner shows keeps the user from starting a second request
        // before the first returns.
        getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.send_email).setVisibility(View.GONE);
        new SubscriptionTask() {
            @Override
            protected void onPostExecute(Object data) {
                // The task's result is cast to Integer; any other type throws ClassCastException
                // here.
                handleResult((Integer) data);
            }

            protected void handleResult(Integer data) {
                // Passes the result on to SubscriptionTask's own onPostExecute before the page
                // handles it.
                super.onPostExecute(data);
                // The page may have been destroyed while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // 0 counts as success and moves the pager on; any other value, such as 1, keeps
                // the user on this page. A null result would throw NullPointerException when it is
                // unboxed.
                if (data == 0) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.wrong_email))
                            .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Restores the button and hides the spinner so the address can
                                    // be corrected and sent again.
                                    getView().findViewById(R.id.loading).setVisibility(View.GONE);
                                    getView().findViewById(R.id.send_email).setVisibility(View.VISIBLE);
                                }
                            });
                    builder.create().show();
                }
            }
        }.execute(getString(R.string.campaign_monitor_url),
                ((EditText) getView().findViewById(R.id.email)).getText().toString(),
                getString(R.string.campaign_monitor_list_id),
                getString(R.string.campaign_monitor_api_key)
        );
    }
}
