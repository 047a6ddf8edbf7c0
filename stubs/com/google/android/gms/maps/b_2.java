// Stand-in for the map service's camera update factory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class b_2 {

    public static CameraUpdate a(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
