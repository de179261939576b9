package com.company.bolidracing;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.company.bolidracing.interfaces.AdMob;
import com.company.bolidracing.interfaces.GPGS;
import com.company.bolidracing.interfaces.Share;
import com.company.bolidracing.managers.Assets;
import com.company.bolidracing.managers.AudioManager;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.managers.ScreensManager;
import com.company.bolidracing.screens.SplashScreen;

/**
 * The game. The launcher hands it the platform's ad, sign-in and share services; create() builds
 * the shared managers and opens the splash screen.
 */
public class BolidRacing extends Game {
    public static final String LOG = BolidRacing.class.getName();

    private final AdMob adMob;
    private final GPGS gpgs;
    private final Share share;

    private Assets assets;
    private PreferencesManager prefsManager;
    private AudioManager audioManager;
    private ScreensManager screensManager;

    public BolidRacing(AdMob adMob, GPGS gpgs, Share share) {
        this.adMob = adMob;
        this.gpgs = gpgs;
        this.share = share;
    }

    @Override
    public void create() {
        Gdx.app.log(LOG, "Creating game...");
        // AudioManager reads the assets and preferences, and ScreensManager's frame buffers need
        // GL, so the order matters.
        assets = new Assets();
        prefsManager = new PreferencesManager();
        audioManager = new AudioManager(this);
        screensManager = new ScreensManager(this);
        // The screens handle Back themselves.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        setScreen(new SplashScreen(this));
    }

    @Override
    public void dispose() {
        Gdx.app.log(LOG, "Disposing game...");
        super.dispose();
        screensManager.dispose();
        assets.dispose();
    }

    public Assets getAssets() {
        return assets;
    }

    public PreferencesManager getPrefsManager() {
        return prefsManager;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public ScreensManager getScreensManager() {
        return screensManager;
    }

    public AdMob getAdMob() {
        return adMob;
    }

    public GPGS getGPGS() {
        return gpgs;
    }

    public Share getShare() {
        return share;
    }
}
