// Stand-in for the Facebook SDK's entry point, which cannot be had here: no network, it only
// remembers the application it was initialised with.
package com.facebook;

import android.content.Context;

public final class h {

    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
