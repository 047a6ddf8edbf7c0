// Stand-in for the map service's callback: a(map) is called when the map is ready.
package com.google.android.gms.maps;

public interface e {
    void a(c map);
}
