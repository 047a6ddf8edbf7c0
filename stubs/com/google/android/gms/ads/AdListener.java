// Stand-in for the ad service's listener: a() is called when an ad has loaded, c() when it is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void c() {
    }
}
