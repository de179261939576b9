/*
 * Checks the level menu reached from the main menu's first button: one row per bolid with speed
 * and best time, lock images on locked rows, the message shown when a row is tapped, the layout on
 * a 4:3 screen and escape back to the main menu. Preferences are set on the PreferencesManager
 * before openLevelMenu, so the menu is built from them.
 */
package com.company.bolidracing.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.company.bolidracing.HeadlessGame;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.utils.BolidType;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class LevelMenuScreenTest {
    private HeadlessGame app;
    private PreferencesManager prefs;

    @Before
    public void start() throws InterruptedException {
        app = HeadlessGame.fresh(true);
        prefs = app.game.getPrefsManager();
    }

    private void openLevelMenu() throws InterruptedException {
        app.toMainMenu();
        app.tap(app.actors(ImageButton.class).get(0));
        assertTrue(app.until(() -> app.screen() instanceof LevelMenuScreen, 3));
    }

    private void tapRow(BolidType bolidType) {
        // Taps at x 480, the middle of the 960-wide world; each ordinal step moves the tap 100
        // units down from y 452.
        app.tap(480, 452 - 100 * bolidType.ordinal());
    }

    @Test
    public void fiveBolidsShowSpeedAndBestTimeAndTheLockedOnesTheLock() throws InterruptedException {
        // 83456 ms is shown as 1:23,46, the format Helper.longToGameTimeFormat gives.
        prefs.setB1BolidBest(83456);
        prefs.setB3BolidLocked(false);
        openLevelMenu();
        List<String> texts = app.texts();
        for (String speed : new String[]{"200 km/h", "225 km/h", "250 km/h", "275 km/h", "300 km/h"}) {
            assertTrue(texts.contains(speed));
        }
        assertTrue(texts.contains("1:23,46"));
        // The four bolids without a best time show -:--,-- instead.
        assertEquals(4, Collections.frequency(texts, "-:--,--"));

        Drawable lock = app.game.getAssets().getHolder().levelMenuSkin.getDrawable("bolid_lock");
        long locks = app.actors(Image.class).stream().filter(image -> image.getDrawable() == lock).count();
        // With B3 unlocked here, three of the five rows still show the lock.
        assertEquals(3, locks);
    }

    @Test
    public void aLockedRowTellsTheSpeedToReachThenGivesInputBack() throws InterruptedException {
        openLevelMenu();
        Object stage = Gdx.input.getInputProcessor();
        tapRow(BolidType.B3);
        // Tapping a locked row removes the input processor while the message is up, so no other
        // row can be tapped.
        assertNull(Gdx.input.getInputProcessor());
        List<String> texts = app.texts();
        assertTrue(texts.contains("The B3 bolid is locked"));
        // The message names the speed to reach with the bolid before it, 235 km/h with B2.
        assertTrue(texts.contains("Reach 235 km/h with the B2 bolid to unlock it"));

        app.frames(100);
        // Input is still off after 100 frames, and by 120 the same stage is back and the message
        // is gone.
        assertNull(Gdx.input.getInputProcessor());
        app.frames(20);
        assertSame(stage, Gdx.input.getInputProcessor());
        assertFalse(app.texts().contains("The B3 bolid is locked"));
        assertTrue(app.screen() instanceof LevelMenuScreen);
    }

    @Test
    public void anUnlockedRowShowsTheNextUpgradeAndDrivesIntoTheRace() throws InterruptedException {
        prefs.setB2BolidLocked(false);
        // With 7 finishes on B2 the menu reports 3 finishes to go and a next top speed of 230
        // km/h.
        prefs.setB2BolidFinish(7);
        openLevelMenu();
        tapRow(BolidType.B2);
        List<String> texts = app.texts();
        assertTrue(texts.contains("Finishes to the next upgrade: 3"));
        assertTrue(texts.contains("Next upgrade: 230 km/h"));
        assertFalse(texts.contains("This bolid is fully upgraded"));
        // An unlocked row goes on into the race by itself, with the tapped bolid's type.
        assertTrue(app.until(() -> app.screen() instanceof GameScreen, 5));
        assertEquals(BolidType.B2, HeadlessGame.field(app.screen(), "bolidType"));
    }

    @Test
    public void aBolidWithTwentyFiveFinishesIsFullyUpgraded() throws InterruptedException {
        // At 25 finishes the row reports the bolid as fully upgraded and shows no finishes to go.
        prefs.setB1BolidFinish(25);
        openLevelMenu();
        tapRow(BolidType.B1);
        List<String> texts = app.texts();
        assertTrue(texts.contains("This bolid is fully upgraded"));
        assertTrue(texts.contains("Top speed reached"));
        assertFalse(texts.contains("Finishes to the next upgrade: 5"));
    }

    @Test
    public void onAFourToThreeScreenTheRowsStartAtTheVisibleLeftEdge() throws InterruptedException {
        openLevelMenu();
        // A 4:3 window is wider than the world's shape, so the rows must move right to stay in
        // view.
        app.game.resize(1024, 768);
        // Scaled by 768 / 540, the world is 1365 px wide: 170 px of it, 119.6 units, are cut off.
        assertEquals(170 * 960 / 1365f, ((Image) HeadlessGame.field(app.screen(), "b1BolidBar")).getX(), 0.01f);
    }

    @Test
    public void escapeReturnsToTheMainMenu() throws InterruptedException {
        openLevelMenu();
        app.key(Input.Keys.ESCAPE);
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 3));
    }
}
