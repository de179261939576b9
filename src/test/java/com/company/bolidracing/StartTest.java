/*
 * Tests the first moments of a start with no saves: the splash screen, its loading label, the
 * captured transition into the main menu and the sign-in prompt. A second test checks that a
 * sign-in carries over to the next start. Saves are cleared only before each test, so the second
 * game built in that test sees what the first one wrote.
 */
package com.company.bolidracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.company.bolidracing.dialogs.SignInDialog;
import com.company.bolidracing.managers.ScreensManager;
import com.company.bolidracing.screens.MainMenuScreen;
import com.company.bolidracing.screens.SplashScreen;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

    @Before
    public void firstStart() {
        HeadlessGame.clearSaves();
    }

    @Test
    public void splashLoadsEverythingThenTheMenuPromptsSignInOnFirstStart() throws InterruptedException {
        HeadlessGame app = new HeadlessGame();
        assertTrue(app.screen() instanceof SplashScreen);
        // The logo fades in for a second before "loading" shows and loading starts.
        app.frames(20);
        // Twenty frames at 1/30 s make about 0.67 s of game time, inside the one-second fade, so
        // no label exists yet.
        assertNull(app.actor(Label.class));
        assertTrue(app.until(() -> app.actor(Label.class) != null, 5));
        assertEquals("Loading...", app.actor(Label.class).getText().toString());

        // Both screens are captured and the transition plays before the menu takes over.
        assertTrue(app.until(() -> app.screen() instanceof ScreensManager, 10));
        // Both capture messages are already logged by the time the transition is the current
        // screen.
        assertTrue(app.logged("Capturing SplashScreen complete"));
        assertTrue(app.logged("Capturing MainMenuScreen complete"));
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 5));
        assertNotNull(app.game.getAssets().getHolder());
        // The headless logger prefixes every error with ERROR, so this catches any error logged
        // during the whole start.
        assertFalse(app.logged("ERROR"));

        assertNull(app.actor(SignInDialog.class));
        // The prompt comes a little after the menu appears, not on its first frame.
        assertTrue(app.until(() -> app.actor(SignInDialog.class) != null, 3));
        assertTrue(app.gpgs.isSignInPrompt());
        assertFalse(app.gpgs.isSignedIn());
    }

    @Test
    public void afterASignInTheNextStartSignsInByItself() throws InterruptedException {
        HeadlessGame first = new HeadlessGame();
        first.toMainMenu();
        assertTrue(first.until(() -> first.actor(SignInDialog.class) != null, 3));
        first.gpgs.signIn();

        HeadlessGame next = new HeadlessGame();
        next.toMainMenu();
        // On its first menu frame the second start is not yet signed in, but it becomes signed in
        // within three seconds without any dialog.
        assertFalse(next.gpgs.isSignedIn());
        assertTrue(next.until(next.gpgs::isSignedIn, 3));
        assertNull(next.actor(SignInDialog.class));
    }
}
