/*
 * Turns phone search results into rows showing name, number, alias and title, each with a
 * detailed-report button. Pressing that button stores the entry in SearchState and then broadcasts
 * a NEXT_PAGE request, so the selection is already set when any receiver moves on.
 */
package org.ralmeno.phone.search_by_phone.screens.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.model.PhoneNumber;
import org.ralmeno.phone.search_by_phone.data.SearchState;

public class SearchResultAdapter extends ArrayAdapter<PhoneNumber> {
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context, List<PhoneNumber> objects) {
        super(context, -1, objects);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // As in the app list adapter, each call inflates a new row and does not reuse convertView.
        convertView = inflater.inflate(R.layout.item_search_result, parent, false);

        // The alias fills the email field and the title fills the address field.
        final PhoneNumber phoneNumber = getItem(position);

        ((TextView) convertView.findViewById(R.id.name_value)).setText(phoneNumber.getName());
        ((TextView) convertView.findViewById(R.id.phone_value)).setText(phoneNumber.getNumber());
        ((TextView) convertView.findViewById(R.id.email_value)).setText(phoneNumber.getAlias());
        ((TextView) convertView.findViewById(R.id.address_value)).setText(phoneNumber.getTitle());

        convertView.findViewById(R.id.detailed_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time from the captured position and stored
                // before the broadcast, so a receiver that reads SearchState finds it.
                SearchState.setSelectedEntry(getItem(position));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
            }
        });

        return convertView;
    }
}
