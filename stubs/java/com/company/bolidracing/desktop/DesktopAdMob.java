package com.company.bolidracing.desktop;

import com.badlogic.gdx.Gdx;
import com.company.bolidracing.interfaces.AdMob;

/**
 * Stand-in for the ad service on the desktop, where there is none: an ad loads at once and is
 * "shown" as a log line.
 */
public class DesktopAdMob implements AdMob {
    public static final String LOG = DesktopAdMob.class.getName();

    private boolean loaded;

    @Override
    public void loadInterstitial() {
        loaded = true;
        Gdx.app.log(LOG, "Interstitial loaded");
    }

    @Override
    public void showInterstitial() {
        if (loaded) {
            loaded = false;
            Gdx.app.log(LOG, "Interstitial shown");
        } else {
            Gdx.app.log(LOG, "Interstitial not loaded yet, showing canceled");
        }
    }
}
