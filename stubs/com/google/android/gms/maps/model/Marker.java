// Stand-in for a marker on the map: a() shows its title.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private boolean titleShown;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void a() {
        // Only a flag is set; the library's marker draws its title on the map.
        titleShown = true;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTitleShown() {
        return titleShown;
    }
}
