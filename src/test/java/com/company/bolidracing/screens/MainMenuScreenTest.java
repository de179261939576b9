/*
 * Checks the main menu's four buttons and escape: play goes to the level menu, leaderboards and
 * achievements ask to sign in until signed in, sound flips the saved setting and the button's
 * icon, and escape asks before quitting. start puts every test on the main menu first, and button
 * indexes follow the order the menu adds its ImageButtons.
 */
package com.company.bolidracing.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.company.bolidracing.HeadlessGame;
import com.company.bolidracing.dialogs.ExitDialog;
import com.company.bolidracing.dialogs.SignInDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class MainMenuScreenTest {
    private HeadlessGame app;

    @Before
    public void start() throws InterruptedException {
        app = HeadlessGame.fresh(true);
        app.toMainMenu();
    }

    /** Play, leaderboards, achievements and sound, in the order the menu adds them. */
    private ImageButton button(int index) {
        return app.actors(ImageButton.class).get(index);
    }

    private boolean signInDialogOpen() {
        return app.actor(SignInDialog.class) != null;
    }

    @Test
    public void playOpensTheLevelMenu() throws InterruptedException {
        // Keeps the screens manager's private transition stage so the test can check that it is
        // emptied later.
        Stage splashToMenu = (Stage) HeadlessGame.field(app.game.getScreensManager(), "stage");
        app.tap(button(0));
        assertTrue(app.until(() -> app.screen() instanceof LevelMenuScreen, 3));
        // The next transition released the one before it, snapshots and all.
        assertEquals(0, splashToMenu.getActors().size);
    }

    @Test
    public void leaderboardsAndAchievementsAskToSignInUntilSignedIn() throws InterruptedException {
        app.tap(button(1));
        assertTrue(signInDialogOpen());
        // The sign-in dialog's two buttons follow the menu's four ImageButtons; the second of them
        // closes it without signing in.
        List<ImageButton> dialogButtons = app.actors(ImageButton.class).subList(4, 6);
        app.tap(dialogButtons.get(1));
        assertTrue(app.until(() -> !signInDialogOpen(), 2));
        assertFalse(app.gpgs.isSignedIn());

        app.tap(button(2));
        assertTrue(signInDialogOpen());
        // The first dialog button signs in, which also closes the dialog.
        app.tap(app.actors(ImageButton.class).get(4));
        assertTrue(app.gpgs.isSignedIn());
        assertTrue(app.until(() -> !signInDialogOpen(), 2));

        app.tap(button(1));
        // Once signed in, leaderboards and achievements log their call instead of opening the
        // dialog.
        assertTrue(app.logged("Leaderboards: "));
        app.tap(button(2));
        assertTrue(app.logged("Achievements: "));
        assertFalse(signInDialogOpen());
    }

    @Test
    public void theSoundButtonFlipsTheSavedSettingAndItsIcon() throws InterruptedException {
        Skin skin = app.game.getAssets().getHolder().mainMenuSkin;
        // Sound starts on, so the button shows the sound_on icon.
        assertSame(skin.getDrawable("sound_on_button_up"), button(3).getStyle().up);
        app.tap(button(3));
        // The flip waits for the next frame, so it never races the drawing.
        Thread.sleep(100);
        assertTrue(app.game.getPrefsManager().isSoundEnable());
        app.frame();
        assertFalse(app.game.getPrefsManager().isSoundEnable());
        // After the frame the setting is off and the button's up drawable is the sound_off one.
        assertSame(skin.getDrawable("sound_off_button_up"), button(3).getStyle().up);
        app.tap(button(3));
        assertTrue(app.until(() -> app.game.getPrefsManager().isSoundEnable(), 2));
        assertTrue(app.until(() -> button(3).getStyle().up == skin.getDrawable("sound_on_button_up"), 2));
    }

    @Test
    public void escapeAsksBeforeQuitting() throws InterruptedException {
        app.key(Input.Keys.ESCAPE);
        ExitDialog dialog = app.actor(ExitDialog.class);
        assertNotNull(dialog);
        // The exit dialog's second button closes it and the game keeps running.
        app.tap(dialog.getButtonTable().getChildren().get(1));
        assertTrue(app.until(() -> app.actor(ExitDialog.class) == null, 2));
        assertTrue(app.isRunning());

        app.key(Input.Keys.ESCAPE);
        // Its first button quits, which takes effect after one frame.
        app.tap(app.actor(ExitDialog.class).getButtonTable().getChildren().get(0));
        app.frame();
        assertFalse(app.isRunning());
    }
}
