/*
 * Checks AndroidAdMob's interstitial flow on a launcher built under Robolectric: at most one load
 * runs at a time, showing before a load completes is cancelled, and after a show or a failed load
 * a new load may start. Results are read back from log lines, and each load's result arrives only
 * when the main looper is idled.
 */
package com.eltetor.formula.racing.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.company.bolidracing.BolidRacing;
import com.eltetor.formula.racing.AndroidLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AndroidAdMobTest {
    private AndroidLauncher launcher;
    private AndroidAdMob adMob;

    @Before
    public void start() {
        // The loading task's background part runs in line; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        adMob = (AndroidAdMob) ((BolidRacing) launcher.getApplicationListener()).getAdMob();
    }

    private static long logged(String message) {
        // Counts log lines under the AdMob tag that match the message exactly.
        return ShadowLog.getLogsForTag(AndroidAdMob.LOG).stream().filter(log -> log.msg.equals(message)).count();
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline; passing the current network
        // back keeps it online.
        shadowOf(connectivity).setActiveNetworkInfo(online ? connectivity.getActiveNetworkInfo() : null);
    }

    @Test
    public void anInterstitialLoadsOneAtATimeAndShowsOnceLoaded() {
        adMob.showInterstitial();
        adMob.loadInterstitial();
        // The second load call is ignored while the first is still loading, so the loading message
        // is logged once.
        adMob.loadInterstitial();
        adMob.showInterstitial();
        assertEquals(1, logged("InterstitialAd is loading..."));
        assertEquals(1, logged("InterstitialAd not loaded yet, showing canceled"));

        // Idling the main looper delivers the load result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("InterstitialAd loaded successfully"));
        adMob.showInterstitial();
        assertEquals(1, logged("InterstitialAd is showing..."));
        // The last line under the Ads tag names the ad unit that was shown.
        assertEquals("Interstitial interstitial_ad_unit_id shown",
                ShadowLog.getLogsForTag("Ads").stream().reduce((first, last) -> last).get().msg);

        adMob.loadInterstitial();
        // After a show, a new load starts again.
        assertEquals(2, logged("InterstitialAd is loading..."));
    }

    @Test
    public void aFailedLoadLetsTheNextLoadStart() {
        setOnline(false);
        adMob.loadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the load fails with error code 2, and a show afterwards does nothing.
        assertEquals(1, logged("InterstitialAd loading failed, ErrorCode [2]"));
        adMob.showInterstitial();
        assertEquals(0, logged("InterstitialAd is showing..."));

        adMob.loadInterstitial();
        // A failed load doesn't block the next one.
        assertEquals(2, logged("InterstitialAd is loading..."));
    }
}
