package com.company.bolidracing.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.company.bolidracing.interfaces.GPGS;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games on the desktop, where there is no such service: sign-in always
 * succeeds, scores and achievements are kept in memory for this run and logged, and the two
 * sign-in flags are kept in preferences like the Android side keeps them.
 */
public class DesktopGPGS implements GPGS {
    public static final String LOG = DesktopGPGS.class.getName();
    private static final String SIGN_IN_PROMPT = "SIGN_IN_PROMPT";
    private static final String AUTO_SIGN_IN = "AUTO_SIGN_IN";

    private final Map<String, Long> scores = new LinkedHashMap<>();
    private final Set<String> achievements = new LinkedHashSet<>();
    private boolean signedIn;

    private Preferences flags() {
        return Gdx.app.getPreferences("com.company.bolidracing.gpgs");
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void signIn() {
        signedIn = true;
        Gdx.app.log(LOG, "Signed in");
        setAutoSignIn(true);
    }

    @Override
    public void signOut() {
        signedIn = false;
        Gdx.app.log(LOG, "Signed out");
    }

    @Override
    public boolean isAutoSignIn() {
        return flags().getBoolean(AUTO_SIGN_IN, false);
    }

    @Override
    public void setAutoSignIn(boolean autoSignIn) {
        flags().putBoolean(AUTO_SIGN_IN, autoSignIn).flush();
        Gdx.app.log(LOG, "Auto sign-in: " + autoSignIn);
    }

    @Override
    public boolean isSignInPrompt() {
        return flags().getBoolean(SIGN_IN_PROMPT, false);
    }

    @Override
    public void setSignInPrompt(boolean signInPrompt) {
        flags().putBoolean(SIGN_IN_PROMPT, signInPrompt).flush();
        Gdx.app.log(LOG, "Sign-in prompt shown: " + signInPrompt);
    }

    @Override
    public void showAchievements() {
        Gdx.app.log(LOG, "Achievements: " + achievements);
    }

    @Override
    public void showLeaderboards() {
        Gdx.app.log(LOG, "Leaderboards: " + scores);
    }

    @Override
    public synchronized void unlockAchievement(String id) {
        if (signedIn) {
            achievements.add(id);
            Gdx.app.log(LOG, "Achievement unlocked: " + id);
        }
    }

    @Override
    public synchronized void submitScore(String id, long score) {
        if (signedIn) {
            // The scores are race times, so each leaderboard keeps the lowest.
            Long best = scores.get(id);
            if (best == null || score < best) scores.put(id, score);
            Gdx.app.log(LOG, "Score " + score + " submitted to " + id);
        }
    }
}
