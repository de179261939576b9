/*
 * Creates a Tracker with this application and a key as soon as the base context attaches.
 */
package com.jalravia;

import android.app.Application;
import android.content.Context;

public class TrackerApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new Tracker(this, "YOUR_TRACKER_KEY");
    }
}
