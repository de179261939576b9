/*
 * An Android activity that builds the game with its ad and Play Games services, passing itself in
 * as the share service. It then forwards its start, stop and activity-result callbacks to the Play
 * Games game helper, so the helper follows the activity's lifecycle.
 */
package com.eltetor.formula.racing;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.interfaces.Share;
import com.eltetor.formula.racing.services.AndroidAdMob;
import com.eltetor.formula.racing.services.AndroidGPGS;

/**
 * The Android activity: joins the game to the ad, Play Games and share services.
 */
public class AndroidLauncher extends AndroidApplication implements Share {

    /**
     * Kept as a field because the lifecycle callbacks below still need its helper after onCreate
     * returns.
     */
    private AndroidGPGS gpgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidAdMob adMob = new AndroidAdMob(this);
        gpgs = new AndroidGPGS(this);
        initialize(new BolidRacing(adMob, gpgs, this), new AndroidApplicationConfiguration());
    }

    @Override
    protected void onStart() {
        super.onStart();
        gpgs.getGameHelper().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gpgs.getGameHelper().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the helper started come back to the activity; this passes them on.
        gpgs.getGameHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void share(String title, String subject, String text) {
        // Plain-text send intent carrying the subject and text; the chooser lets the user pick the
        // app, under the given title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, title));
    }
}
