/*
 * Builds the AndroidLauncher activity under Robolectric and checks how it joins the game to
 * Android: the services the game gets, the sign-in state that follows the activity's start and
 * stop, the activity results handed on to the GameHelper log, and sharing through a chooser
 * intent.
 */
package com.eltetor.formula.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.company.bolidracing.BolidRacing;
import com.eltetor.formula.racing.services.AndroidAdMob;
import com.eltetor.formula.racing.services.AndroidGPGS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startJoinsTheGameToTheAndroidServices() {
        // setup takes the activity through creation, start and resume.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        // The application class starts the tracker, whose first log line names the app key.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("with key YOUR_TRACKER_APP_ID"));
        BolidRacing game = (BolidRacing) launcher.getApplicationListener();
        assertTrue(game.getAdMob() instanceof AndroidAdMob);
        assertTrue(game.getGPGS() instanceof AndroidGPGS);
        // The launcher activity itself serves as the game's share service.
        assertSame(launcher, game.getShare());
        // The game's assets are packed with the manifest and reach libGDX through the activity.
        assertTrue(Gdx.files.internal("i18n/localization.properties").exists());
    }

    @Test
    public void theActivitysStartStopAndResultsReachGameHelper() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        AndroidGPGS gpgs = (AndroidGPGS) ((BolidRacing) launcher.getApplicationListener()).getGPGS();
        gpgs.signIn();
        assertTrue(gpgs.isSignedIn());

        // Pausing and stopping the activity ends the session, and starting it signs in again
        // because signIn turned auto sign-in on.
        controller.pause().stop();
        assertFalse(gpgs.isSignedIn());
        controller.start();
        assertTrue(gpgs.isSignedIn());

        launcher.startActivityForResult(new Intent("show"), AndroidGPGS.RC_RESOLVE);
        // A cancelled result for RC_RESOLVE is logged under GameHelper with the request code and
        // RESULT_CANCELED, which is 0.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Activity result 9001: 0", ShadowLog.getLogsForTag("GameHelper").stream()
                .reduce((first, last) -> last).get().msg);
    }

    @Test
    public void shareSendsTheTextThroughTheShareSheet() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        launcher.share("Share your result", "My bolid race time", "I drove the B1 bolid to the finish in 1:23,46.");

        // share starts a chooser titled with the first argument, wrapping a plain-text ACTION_SEND
        // with the subject and text.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share your result", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("My bolid race time", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I drove the B1 bolid to the finish in 1:23,46.", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
