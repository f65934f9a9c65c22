// Stand-in for the indoor-map SDK: FMMapSDK, the SDK's entry point that the app initialises once.
package com.fengmap.android;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the map stand-in. Nothing else is set up: the stand-in needs
 * no licence, network or native library.
 */
public class FMMapSDK {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    /** The context given to {@link #init}, or null before it. */
    public static Context getContext() {
        return context;
    }
}
