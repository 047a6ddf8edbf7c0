// Stand-in for the map service's camera position: a target and a zoom, made by the builder a_2.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class a_2 {

        private LatLng target;
        private float zoom;

        public a_2 a(LatLng target) {
            this.target = target;
            return this;
        }

        public a_2 a(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition a() {
            // A null target is accepted here; the library's CameraPosition rejects it.
            return new CameraPosition(target, zoom);
        }
    }
}
