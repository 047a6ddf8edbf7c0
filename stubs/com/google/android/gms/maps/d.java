// Stand-in for the map service's initialiser: there is nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class d {

    public static int a(Context context) {
        return 0;
    }
}
