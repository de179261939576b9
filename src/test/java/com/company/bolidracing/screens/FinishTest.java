/*
 * End-to-end tests of finishing a race in a headless game. They cover the saved results, the
 * leaderboard and achievement calls, the speed upgrades and unlocks, the finish dialog's buttons
 * and the rating question. Each test starts a game with no saves and with the sign-in prompt
 * counted as shown; tests that check the services sign in first. finishRace drives a race by
 * frames until the finish line reports finish, waits in real time for the dialog, and checks that
 * no save-file warning was logged.
 */
package com.company.bolidracing.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.company.bolidracing.HeadlessGame;
import com.company.bolidracing.actors.FinishLine;
import com.company.bolidracing.dialogs.FinishDialog;
import com.company.bolidracing.dialogs.RateDialog;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.utils.BolidType;
import com.company.bolidracing.utils.Helper;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class FinishTest {
    private HeadlessGame app;
    private PreferencesManager prefs;

    @Before
    public void start() throws InterruptedException {
        app = HeadlessGame.fresh(true);
        prefs = app.game.getPrefsManager();
    }

    /** Races to the finish dialog; returns the race's time. */
    private long finishRace(BolidType bolidType) throws InterruptedException {
        GameScreen race = app.startRace(bolidType);
        app.frame();
        Thread.sleep(30);
        FinishLine finishLine = app.actor(FinishLine.class);
        // framesUntil renders without sleeping, so up to 20000 frames of 1/30 s, about 667 s of
        // game time, pass as fast as they can run.
        assertTrue(app.framesUntil(finishLine::isFinish, 20000));
        // The results are saved while the time blinks, in real time.
        assertTrue(app.until(() -> app.actor(FinishDialog.class) != null, 5));
        assertFalse(app.logged("HACKED"));
        // The time comes from the race screen's own timer, read after the dialog has appeared.
        return race.getGameTimer().getElapsedTime();
    }

    private void tapFinishButton(int index) {
        // Buttons are picked by their order in the dialog's button table; in these tests 0 goes
        // home, 1 shares and 2 restarts.
        app.tap(app.actor(FinishDialog.class).getButtonTable().getChildren().get(index));
    }

    /**
     * In these tests 0 declines for good and returns to the menu, 1 opens the store page, and 2
     * only returns to the menu, leaving the question open.
     */
    private void tapRateButton(int index) {
        app.tap(app.actor(RateDialog.class).getButtonTable().getChildren().get(index));
    }

    @Test
    public void aFirstFinishIsANewBestSavedAndSubmitted() throws InterruptedException {
        // Signed in so that the submission shows in the log.
        app.gpgs.signIn();
        long time = finishRace(BolidType.B1);
        assertTrue(time > 0);
        assertEquals(1, prefs.getB1BolidFinish());
        assertEquals(time, prefs.getB1BolidBest());
        // A single finish brings no upgrade, so B1's speed stays at 1.
        assertEquals(1f, prefs.getB1BolidSpeed(), 0f);
        assertTrue(app.logged("Score " + time + " submitted to leaderboard_b1_bolid_id"));
        List<String> texts = app.texts();
        assertTrue(texts.contains("New best time!"));
        assertTrue(texts.contains(Helper.longToGameTimeFormat(time)));
        assertFalse(texts.contains("Speed upgraded"));
    }

    @Test
    public void aSlowerRunKeepsTheBestWhichTheLeaderboardGets() throws InterruptedException {
        app.gpgs.signIn();
        prefs.setB3BolidLocked(false);
        // The stored best of 1 is kept, and the leaderboard gets that best rather than this run's
        // time.
        prefs.setB3BolidBest(1);
        long time = finishRace(BolidType.B3);
        assertEquals(1, prefs.getB3BolidFinish());
        assertEquals(1, prefs.getB3BolidBest());
        assertTrue(app.logged("Score 1 submitted to leaderboard_b3_bolid_id"));
        List<String> texts = app.texts();
        assertTrue(texts.contains("Your time"));
        assertTrue(texts.contains(Helper.longToGameTimeFormat(time)));
        assertTrue(texts.contains("Your best"));
        assertFalse(texts.contains("New best time!"));
    }

    @Test
    public void theFifthFinishAddsSpeedAndUnlocksTheNextBolid() throws InterruptedException {
        // Four earlier finishes make this run the fifth; it upgrades B1 to what shows as 205 km/h
        // and opens B2, with no sign-in needed.
        prefs.setB1BolidFinish(4);
        finishRace(BolidType.B1);
        assertEquals(5, prefs.getB1BolidFinish());
        assertEquals(205, Helper.codeSpeedToGameSpeed(prefs.getB1BolidSpeed()));
        assertFalse(prefs.isB2BolidLocked());
        List<String> texts = app.texts();
        assertTrue(texts.contains("Speed upgraded"));
        assertTrue(texts.contains("205 km/h"));
        assertTrue(texts.contains("New bolid unlocked"));
    }

    @Test
    public void anUpgradeBelowTheThresholdUnlocksNothing() throws InterruptedException {
        prefs.setB4BolidLocked(false);
        // The tenth finish upgrades B4 to what shows as 280 km/h but leaves B5 locked and
        // announces no unlock.
        prefs.setB4BolidFinish(9);
        finishRace(BolidType.B4);
        assertEquals(10, prefs.getB4BolidFinish());
        assertEquals(280, Helper.codeSpeedToGameSpeed(prefs.getB4BolidSpeed()));
        assertTrue(prefs.isB5BolidLocked());
        assertFalse(app.texts().contains("New bolid unlocked"));
    }

    @Test
    public void theTwentyFifthFinishUnlocksTheAchievementAndRestartRacesAgainWithoutMoreUpgrades()
            throws InterruptedException {
        app.gpgs.signIn();
        prefs.setB1BolidFinish(24);
        // With speed 1.1 set, the 25th finish upgrades to what shows as 225 km/h.
        prefs.setB1BolidSpeed(1.1f);
        finishRace(BolidType.B1);
        assertEquals(25, prefs.getB1BolidFinish());
        assertTrue(app.logged("Achievement unlocked: achievement_b1_bolid_expert_id"));
        assertEquals(225, Helper.codeSpeedToGameSpeed(prefs.getB1BolidSpeed()));

        GameScreen finished = (GameScreen) app.screen();
        // Restart shows an interstitial and builds a new race screen; its bolid type is read by
        // reflection to check it is still B1.
        tapFinishButton(2);
        assertTrue(app.logged("Interstitial shown"));
        assertTrue(app.until(() -> app.screen() instanceof GameScreen && app.screen() != finished, 3));
        assertEquals(BolidType.B1, HeadlessGame.field(app.screen(), "bolidType"));
        FinishLine finishLine = app.actor(FinishLine.class);
        assertTrue(app.framesUntil(finishLine::isFinish, 20000));
        assertTrue(app.until(() -> app.actor(FinishDialog.class) != null, 5));
        // Another finish after the 25th leaves the count at 25 and the speed as it was.
        assertEquals(25, prefs.getB1BolidFinish());
        assertEquals(225, Helper.codeSpeedToGameSpeed(prefs.getB1BolidSpeed()));
    }

    @Test
    public void shareHandsTheResultToThePlatformAndHomeShowsTheAdOnTheWayToTheMenu() throws InterruptedException {
        long time = finishRace(BolidType.B1);
        tapFinishButton(1);
        // The desktop share logs title, subject and text joined by " | "; the text names the bolid
        // and gives the formatted time.
        assertTrue(app.logged("Share your result | My bolid race time | I drove the B1 bolid to the finish in "
                + Helper.longToGameTimeFormat(time) + ". Can you beat it? http://play.google.com/store/apps/details?id=com.company.bolidracing"));
        // Sharing leaves the finish dialog open.
        assertTrue(app.actor(FinishDialog.class).isVisible());
        tapFinishButton(0);
        assertTrue(app.logged("Interstitial shown"));
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 3));
    }

    private void finishNewBestOnTheSixthRun() throws InterruptedException {
        // The count of five makes this run the sixth, and the high stored best makes it a new
        // best; together they make home bring up the rating dialog instead of an ad.
        prefs.setB1BolidFinish(5);
        prefs.setB1BolidBest(600000);
        finishRace(BolidType.B1);
        tapFinishButton(0);
        // One frame lets the rating dialog appear.
        app.frame();
        assertTrue(app.actor(RateDialog.class) != null);
        assertFalse(app.logged("Interstitial shown"));
    }

    @Test
    public void aNewBestFromTheFifthFinishAsksForARatingAndNeverEndsThat() throws InterruptedException {
        finishNewBestOnTheSixthRun();
        tapRateButton(0);
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 3));
        assertTrue(prefs.isRatingDone());

        // Another new best, but with the rating done the question isn't asked again, and home
        // shows the ad instead.
        prefs.setB1BolidBest(600000);
        finishRace(BolidType.B1);
        tapFinishButton(0);
        app.frame();
        assertNull(app.actor(RateDialog.class));
        assertTrue(app.logged("Interstitial shown"));
    }

    @Test
    public void rateOpensTheStorePageAndEndsTheQuestion() throws InterruptedException {
        finishNewBestOnTheSixthRun();
        tapRateButton(1);
        // Rate opens the page through Gdx.net, which the headless game logs with "open".
        assertTrue(app.logged("open http://play.google.com/store/apps/details?id=com.company.bolidracing"));
        assertTrue(prefs.isRatingDone());
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 3));
    }

    @Test
    public void laterOnlyReturnsToTheMenu() throws InterruptedException {
        finishNewBestOnTheSixthRun();
        tapRateButton(2);
        // Later doesn't mark the rating done, so a later run can ask again.
        assertFalse(prefs.isRatingDone());
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 3));
    }
}
