// Stand-in for the map service's view: a plain View that the layouts hold and that draws no map. It
// hands its one map to whoever asks for it.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final c map = new c();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Create. */
    public void a(Bundle savedInstanceState) {
    }

    /** Resume. */
    public void a() {
    }

    /** Hands the map to the callback. */
    public void a(e callback) {
        callback.a(map);
    }
}
