/*
 * Shows Google interstitial ads on Android, running each ad call on the UI thread through the
 * launcher. Two flags control the cycle: a load may start only when none is pending and the last
 * ad was either shown or failed, and a successful show allows the next load. Loading uses an
 * AsyncTask that builds the ad and the request in the background and starts the load in
 * onPostExecute.
 */
package com.eltetor.formula.racing.services;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Gdx;
import com.eltetor.formula.racing.AndroidLauncher;
import com.company.bolidracing.interfaces.AdMob;
import com.company.bolidracing.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidAdMob implements AdMob {

    public static final String LOG = AndroidAdMob.class.getName();

    private final AndroidLauncher application;

    private String deviceID;
    private AdListener interstitialAdListener;
    private InterstitialAd interstitialAd;
    private boolean interstitialAdLoading;
    private boolean interstitialAdShowed;

    public AndroidAdMob(AndroidLauncher application) {
        this.application = application;
        deviceID = getDeviceID(application);

        // Starting as shown lets the first loadInterstitial go ahead.
        interstitialAdShowed = true;
        interstitialAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Gdx.app.log(LOG, "InterstitialAd loaded successfully");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Gdx.app.log(LOG, "InterstitialAd loading failed, ErrorCode [" + errorCode + "]");
                // Resetting both flags after a failure lets the next loadInterstitial retry.
                interstitialAdLoading = false;
                interstitialAdShowed = true;
            }
        };
    }

    @Override
    public void loadInterstitial() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated calls do nothing while a request is pending or a loaded ad is unshown;
                // onAdLoaded leaves the flags alone, so the ad waits for showInterstitial.
                if (!interstitialAdLoading && interstitialAdShowed) {
                    Gdx.app.log(LOG, "InterstitialAd is loading...");
                    new InterstitialAdLoadingTask().execute();
                    interstitialAdLoading = true;
                    interstitialAdShowed = false;
                }
            }
        });
    }

    @Override
    public void showInterstitial() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null until the first loading task has run; a call before then, or before the ad
                // has loaded, does nothing and leaves the flags unchanged.
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        Gdx.app.log(LOG, "InterstitialAd is showing...");
                        interstitialAd.show();
                        interstitialAdLoading = false;
                        interstitialAdShowed = true;
                    } else {
                        Gdx.app.log(LOG, "InterstitialAd not loaded yet, showing canceled");
                    }
                }
            }
        });
    }

    private String getDeviceID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without telephony fall back to the settings ANDROID_ID, and phones return the
        // telephony device ID.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            return telephonyManager.getDeviceId();
        }
    }

    private class InterstitialAdLoadingTask extends AsyncTask<Void, Void, AdRequest> {

        @Override
        protected AdRequest doInBackground(Void... params) {
            interstitialAd = new InterstitialAd(application);
            interstitialAd.setAdUnitId(Constants.INTERSTITIAL_AD_UNIT_ID);
            // Every request marks both the emulator and this device as test devices.
            return new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(deviceID)
                    .build();
        }

        @Override
        protected void onPostExecute(AdRequest result) {
            // onPostExecute runs on the UI thread, so the load starts there.
            if (result != null) {
                interstitialAd.loadAd(result);
                interstitialAd.setAdListener(interstitialAdListener);
            }
        }
    }
}
