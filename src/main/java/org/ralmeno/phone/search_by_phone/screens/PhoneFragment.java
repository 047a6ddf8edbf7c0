/*
 * Screen where the user enters a seven-digit phone number and picks a state, with the state field
 * autocompleting from AddressBook. continueSearch checks the phone length with dashes removed,
 * then checks that the state text exactly matches a known state. If both pass, it stores the
 * search in SearchState and calls showInterstitial, whose close callback in BaseAdFragment moves
 * the pager forward. Each failed check opens a dialog whose only button dismisses it.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.data.AddressBook;
import org.ralmeno.phone.search_by_phone.data.SearchState;

import java.util.List;

public class PhoneFragment extends BaseAdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_name, container, false);

        bindAdView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding on each onResume() rebuilds the state adapter, so states read after an earlier bind
        // appear on the next one.
        bindViews(getView());
    }

    private void bindViews(View view) {
        view.findViewById(R.id.next).setOnClickListener(this);
        // Reads the field through getView() rather than the parameter; they are the same view
        // because onResume passes getView().
        AutoCompleteTextView textView = (AutoCompleteTextView) getView().findViewById(R.id.state);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    continueSearch();
                    // Returning true consumes Done, so the keyboard's default handling does not
                    // also run.
                    return true;
                }
                return false;
            }
        });
        // The adapter gets a snapshot of the states at bind time; while AddressBook is still
        // reading, the list may be incomplete until the next onResume rebuilds it.
        textView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, AddressBook.getStates()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                continueSearch();
                break;
        }
    }

    private void continueSearch() {
        List<String> allStates = AddressBook.getStates();
        EditText phoneField = (EditText) getView().findViewById(R.id.phone);
        EditText stateField = (EditText) getView().findViewById(R.id.state);
        // Dashes are removed only for the length check: "555-1234" becomes "5551234", which has
        // length 7 and passes, while "5551234567" fails. Any other character, including spaces,
        // still counts toward the 7.
        String phoneNumber = phoneField.getText().toString().replace("-", "");
        if (phoneNumber.length() != 7) {
            showWrongPhoneDialog();
        } else if (allStates.contains(stateField.getText().toString())) {
            if (phoneField.getText().length() > 0 && stateField.length() > 0) {
                // The raw field text is stored; SearchState.setPhone strips the dashes and
                // lowercases it.
                saveSearch(stateField.getText().toString(), phoneField.getText().toString());
                // The search is saved before the interstitial is requested, so SearchState already
                // holds it when NEXT_PAGE is broadcast.
                showInterstitial();
            } else {
                showEmptyFieldsDialog();
            }
        } else {
            showWrongStateDialog();
        }
    }

    private void showWrongPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_wrong_phone_message)
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void saveSearch(String state, String phoneNumber) {
        SearchState.setPhone(phoneNumber);
        SearchState.setState(state);
        // Result offset and count are reset for each new search.
        SearchState.setResultOffset(0);
        SearchState.setResultCount(0);
    }

    private void showWrongStateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_wrong_state_message)
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void showEmptyFieldsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_fill_field_message)
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
