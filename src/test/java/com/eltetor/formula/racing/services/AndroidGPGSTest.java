/*
 * Checks AndroidGPGS on a launcher built under Robolectric: signing in and out, the auto sign-in
 * and sign-in prompt flags that a new instance on the same activity reads back, and scores and
 * achievements that reach the Play Games screens only when sent while signed in. The screens are
 * checked through the intents started for a result.
 */
package com.eltetor.formula.racing.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.company.bolidracing.BolidRacing;
import com.eltetor.formula.racing.AndroidLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidGPGSTest {
    private AndroidLauncher launcher;
    private AndroidGPGS gpgs;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        gpgs = (AndroidGPGS) ((BolidRacing) launcher.getApplicationListener()).getGPGS();
    }

    @Test
    public void signInTurnsOnAutoSignInAndSignOutEndsTheSession() {
        assertFalse(gpgs.isSignedIn());
        assertFalse(gpgs.isAutoSignIn());
        gpgs.signIn();
        assertTrue(gpgs.isSignedIn());
        assertTrue(gpgs.isAutoSignIn());
        gpgs.signOut();
        assertFalse(gpgs.isSignedIn());
        // signOut leaves auto sign-in on, and a new instance on the same activity still sees it.
        assertTrue(new AndroidGPGS(launcher).isAutoSignIn());
    }

    private Intent shown(int requestCode) {
        // Takes the next intent started for a result and checks its request code before handing it
        // back.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    @Test
    public void scoresAndAchievementsReachPlayGamesOnlyWhenSignedIn() {
        // Sent before sign-in, the score and achievement are dropped, so the leaderboards intent
        // carries no score.
        gpgs.submitScore("leaderboard_b4_bolid_id", 81000);
        gpgs.unlockAchievement("achievement_b4_bolid_expert_id");
        gpgs.showLeaderboards();
        assertFalse(shown(AndroidGPGS.LEADERBOARDS_REQUEST_CODE).hasExtra("leaderboard_b4_bolid_id"));

        gpgs.signIn();
        gpgs.submitScore("leaderboard_b4_bolid_id", 81000);
        gpgs.unlockAchievement("achievement_b4_bolid_expert_id");
        gpgs.showLeaderboards();
        // After sign-in the score appears as a long extra keyed by the leaderboard id.
        assertEquals(81000, shown(AndroidGPGS.LEADERBOARDS_REQUEST_CODE).getLongExtra("leaderboard_b4_bolid_id", 0));
        gpgs.showAchievements();
        assertTrue(shown(AndroidGPGS.ACHIEVEMENT_REQUEST_CODE).getBooleanExtra("achievement_b4_bolid_expert_id", false));
    }

    @Test
    public void theSignInPromptFlagIsKeptInSharedPreferences() {
        assertFalse(gpgs.isSignInPrompt());
        gpgs.setSignInPrompt(true);
        // The flag is written to the private GAMEHELPER_SHARED_PREFS file under SIGN_IN_PROMPT, so
        // a new instance reads it back.
        assertTrue(launcher.getSharedPreferences("GAMEHELPER_SHARED_PREFS", Context.MODE_PRIVATE)
                .getBoolean("SIGN_IN_PROMPT", false));
        assertTrue(new AndroidGPGS(launcher).isSignInPrompt());
    }
}
