/*
 * Android application class that creates a tracker as soon as the base context is attached.
 */
package com.eltetor.formula.racing;

import android.content.Context;

import com.jalravia.Tracker;

public class Application extends android.app.Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new Tracker(this, "YOUR_TRACKER_APP_ID");
    }

}
