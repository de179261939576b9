package com.eltetor.formula.racing;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.company.bolidracing.BolidRacing;
import com.eltetor.formula.racing.services.AndroidAdMob;
import com.eltetor.formula.racing.services.AndroidGPGS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startJoinsTheGameToTheAndroidServices() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("with key YOUR_TRACKER_APP_ID"));
        BolidRacing game = (BolidRacing) launcher.getApplicationListener();
        assertTrue(game.getAdMob() instanceof AndroidAdMob);
        assertTrue(game.getGPGS() instanceof AndroidGPGS);
        assertSame(launcher, game.getShare());
    }
}
