/*
 * Links the game's leaderboard and achievement interface to Google Play Games through GameHelper.
 * The helper is set not to connect on start, so a connection begins only through signIn, which
 * posts to the UI thread. Sign-in results are saved in a private SharedPreferences file as an auto
 * sign-in flag, next to a flag that records whether the sign-in prompt was shown. Both flags read
 * false until written, and score and achievement calls are skipped silently when not signed in.
 */
package com.eltetor.formula.racing.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.eltetor.formula.racing.AndroidLauncher;
import com.company.bolidracing.interfaces.GPGS;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class AndroidGPGS implements GPGS, GameHelper.GameHelperListener {

    public static final String LOG = AndroidGPGS.class.getName();

    /**
     * Request codes passed to startActivityForResult so that results from these screens can be
     * told apart.
     */
    public static final int LEADERBOARDS_REQUEST_CODE = 100;
    public static final int ACHIEVEMENT_REQUEST_CODE = 101;
    public static final int RC_RESOLVE = 9001;

    private final String GAMEHELPER_SHARED_PREFS = "GAMEHELPER_SHARED_PREFS";
    private final String SIGN_IN_PROMPT = "SIGN_IN_PROMPT";
    private final String AUTO_SIGN_IN = "AUTO_SIGN_IN";

    private final AndroidLauncher application;
    private final GameHelper gameHelper;

    public AndroidGPGS(AndroidLauncher application) {
        this.application = application;
        gameHelper = new GameHelper(application, GameHelper.CLIENT_GAMES);
        // Stops GameHelper from connecting by itself when the activity starts, so a connection
        // waits for signIn.
        gameHelper.setConnectOnStart(false);
        gameHelper.enableDebugLog(true);
        // Registers this object as the listener, so onSignInSucceeded and onSignInFailed are
        // called back here.
        gameHelper.setup(this);
    }

    @Override
    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    @Override
    public void signIn() {
        application.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameHelper.beginUserInitiatedSignIn();
            }
        });
    }

    @Override
    public void signOut() {
        // The stored auto sign-in flag is left unchanged here, so isAutoSignIn can still read true
        // after signing out.
        gameHelper.disconnect();
        gameHelper.setConnectOnStart(false);
    }

    @Override
    public void submitScore(String leaderboardId, long score) {
        // When signed out, the score is dropped and not queued.
        if (isSignedIn()) {
            Gdx.app.log(LOG, "Submit score [" + score + "] to leaderboard id [" + leaderboardId + "]");
            Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderboardId, score);
        }
    }

    @Override
    public void unlockAchievement(String achievementId) {
        if (isSignedIn()) {
            Gdx.app.log(LOG, "Unlock achievement id [" + achievementId + "]");
            Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
        }
    }

    @Override
    public void showLeaderboards() {
        // There is no sign-in check here, so this needs a connected client; it opens the screen
        // listing all leaderboards.
        application.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), LEADERBOARDS_REQUEST_CODE);
    }

    @Override
    public void showAchievements() {
        application.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), ACHIEVEMENT_REQUEST_CODE);
    }

    @Override
    public void onSignInFailed() {
        // A failure clears the stored auto sign-in flag and a success sets it.
        setAutoSignIn(false);
    }

    @Override
    public void onSignInSucceeded() {
        setAutoSignIn(true);
    }

    @Override
    public boolean isSignInPrompt() {
        return application.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE)
                .getBoolean(SIGN_IN_PROMPT, false);
    }

    @Override
    public void setSignInPrompt(boolean isShowed) {
        SharedPreferences.Editor sharedPreferencesEditor = application.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putBoolean(SIGN_IN_PROMPT, isShowed);
        // apply writes in the background, so reads through the preferences see the new value at
        // once, but it reaches disk later.
        sharedPreferencesEditor.apply();
    }

    @Override
    public boolean isAutoSignIn() {
        return application.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE)
                .getBoolean(AUTO_SIGN_IN, false);
    }

    @Override
    public void setAutoSignIn(boolean isAutoSignIn) {
        SharedPreferences.Editor sharedPreferencesEditor = application.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putBoolean(AUTO_SIGN_IN, isAutoSignIn);
        sharedPreferencesEditor.apply();
    }

    public GameHelper getGameHelper() {
        return gameHelper;
    }
}
