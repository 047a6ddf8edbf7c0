// Stand-in for the map service's map: it keeps the markers and the camera it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class c {

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;

    /** Clears the markers. */
    public void a() {
        markers.clear();
    }

    /** Adds a marker. */
    public Marker a(MarkerOptions options) {
        // A marker with no position is accepted; the library's map rejects it with
        // IllegalArgumentException.
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
