/*
 * Shows the selected search entry on a map screen. A local broadcast with the UPDATE_MAP_POSITION
 * action fills the phone and email fields from SearchState, geocodes the entry's title into
 * coordinates stored back in SearchState, and then places a marker at those coordinates from a
 * callback given to the map view. The receiver is registered in onCreate() and removed in
 * onDestroy(), and the map view is set up in onCreateView(). Two buttons either broadcast a
 * request for the next page or open a link taken from string resources.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.ralmeno.phone.search_by_phone.R;
import org.ralmeno.phone.search_by_phone.data.SearchState;
import org.ralmeno.phone.search_by_phone.model.PhoneNumber;

import java.util.List;
import java.util.Random;

public class MapFragment extends BaseAdFragment implements View.OnClickListener {

    private MapView mapView;
    /**
     * Static and seeded with the current time, so every instance of this fragment shares one
     * generator, which supplies the coordinate jitter in updateLocation().
     */
    private static Random random = new Random(System.currentTimeMillis());

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive with no selected entry are ignored. Geocoding runs before the
            // marker callback so showMarker() reads the coordinates just stored; if geocoding
            // fails, the marker uses whatever coordinates SearchState held before.
            if (SearchState.getSelectedEntry() != null) {
                updateContactFields();
                updateLocation();

                mapView.a(new com.google.android.gms.maps.e() {
                    @Override
                    public void a(com.google.android.gms.maps.c googleMap) {
                        showMarker(googleMap);
                    }
                });
            }
        }
    };

    private void updateContactFields() {
        // Requires a selected entry and an inflated view. The email field shows the entry's alias,
        // which the results screen fills with a generated address.
        PhoneNumber number = SearchState.getSelectedEntry();

        TextView phoneTextView = (TextView) getView().findViewById(
                R.id.phone_value);
        phoneTextView.setText(number.getNumber());

        TextView emailTextView = (TextView) getView().findViewById(
                R.id.email_value);
        emailTextView.setText(number.getAlias());
    }

    private void showMarker(com.google.android.gms.maps.c googleMap) {

        googleMap.a();

        // Takes the coordinates from SearchState, not from the geocoder result, so it shows the
        // last stored position, and labels the marker with the entry's name.
        LatLng position = new LatLng(SearchState.getLatitude(), SearchState.getLongitude());

        MarkerOptions options = new MarkerOptions().
                a(position).a(SearchState.getSelectedEntry().getName());

        googleMap.a(options).a();

        CameraPosition cameraPosition = new CameraPosition.a_2().a(position).a(12.0F).a();
        googleMap.a(com.google.android.gms.maps.b_2.a(cameraPosition));
    }

    // Geocodes the entry's address and shifts the position by a small random offset
    private void updateLocation() {

        Geocoder geoCoder = new Geocoder(getActivity());
        try {
            // Only the first match is requested. Any exception here, including one from
            // formatAddress() on a title with fewer than three comma-separated parts, is caught
            // and ignored, leaving the stored coordinates unchanged.
            List<Address> addresses = geoCoder.getFromLocationName(formatAddress(SearchState.getSelectedEntry().getTitle()), 1);
            if (addresses.size() > 0) {
                // Each offset is (nextFloat() - 0.5) / 100, so it lies in [-0.005, 0.005) degrees;
                // a draw of 0.8 moves the value by 0.003.
                SearchState.setLatitude((float) addresses.get(0).getLatitude() + (random.nextFloat() - 0.5f) / 100);
                SearchState.setLongitude((float) addresses.get(0).getLongitude() + (random.nextFloat() - 0.5f) / 100);
            }
        } catch (Exception e) {
        }
    }

    // Keeps the second and third comma-separated parts of the address
    private String formatAddress(String address) {
        String[] parts = address.split(",");

        // For "A, B, C, D" the split gives "A", " B", " C" and " D", and the result is " B,  C"
        // with the leading spaces kept.
        return parts[1] + ", " + parts[2];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration is paired with the unregister in onDestroy(); both must use the same receiver
        // instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                locationReceiver, new IntentFilter(
                        "org.serfeo.android.prank_application.UPDATE_MAP_POSITION"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_details, container, false);
        bindAdView(v);
        initMap(v, savedInstanceState);

        return v;
    }

    private void initMap(View v, Bundle savedInstanceState) {
        // Runs on each onCreateView(), so mapView always points at the map in the newest view, and
        // the saved state bundle is passed to it first. Exceptions from the call below are printed
        // and do not stop view creation.
        mapView = (MapView) v.findViewById(R.id.mapView);
        mapView.a(savedInstanceState);
        mapView.a();
        try {
            com.google.android.gms.maps.d.a(getContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs every time onResume() does. setOnClickListener replaces the previous listener, so repeats
        // do not add duplicates.
        bindClickListeners(getView());
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.get_detailed_report).setOnClickListener(
                this);
        v.findViewById(R.id.map_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks for the next page through a local broadcast with the NEXT_PAGE action.
            case R.id.get_detailed_report:
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
                break;
            case R.id.map_info:
                // Opens the URL held in the map_details_click_url string with ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.map_details_click_url)));
                startActivity(i);
        }
    }

}
