package com.jalravia;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the tracking SDK, which no registry here serves: it records the start of the app
 * with its key in the log and sends nothing.
 */
public class Tracker {

    public Tracker(Context context, String appKey) {
        Log.i("Tracker", "Tracking started for " + context.getPackageName() + " with key " + appKey);
    }
}
