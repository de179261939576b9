/*
 * Drives a headless race through HeadlessGame to check lane changes by fling, traffic spawning
 * around the bolid, crash slowdowns, N2O boosts, the B2 bridge, the finish sequence, pausing and
 * the sound toggle. Each test opens a race with startRace and then moves it on frame by frame, or
 * by fast-forwarding the spawn and boost timers. It waits with until and framesUntil, whose last
 * argument bounds how long the condition may take before the assertion fails. nextTrafficCar and
 * laneOf are shared by the traffic tests: the first pushes timers until a new TrafficCar appears
 * and returns it, the second turns any actor's box into the lane centre that driveToLaneAt and the
 * lane assertions work with.
 */
package com.company.bolidracing.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.company.bolidracing.HeadlessGame;
import com.company.bolidracing.actors.Bridge;
import com.company.bolidracing.actors.FinishLine;
import com.company.bolidracing.actors.TrafficCar;
import com.company.bolidracing.dialogs.FinishDialog;
import com.company.bolidracing.dialogs.PauseDialog;
import com.company.bolidracing.panels.ButtonsBar;
import com.company.bolidracing.panels.ProgressBar;
import com.company.bolidracing.utils.BolidType;
import com.company.bolidracing.utils.GameState;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class GameScreenTest {
    private HeadlessGame app;

    @Before
    public void start() throws InterruptedException {
        // Runs before every test, so each test gets its own game instance and its own preference
        // changes.
        app = HeadlessGame.fresh(true);
    }

    /** Brings the timers forward until a car spawns: past 3 s for traffic, past 15 s for N2O too. */
    private TrafficCar nextTrafficCar(float seconds) throws InterruptedException {
        // The count is taken before the fast-forward, so the wait ends only once the list has
        // grown; the last element is then taken as the car that just spawned.
        int before = app.actors(TrafficCar.class).size();
        app.fastForwardTimers(seconds);
        assertTrue(app.until(() -> app.actors(TrafficCar.class).size() > before, 2));
        java.util.List<TrafficCar> cars = app.actors(TrafficCar.class);
        return cars.get(cars.size() - 1);
    }

    private static float laneOf(Actor car) {
        // Vertical centre of the actor, the value lane centres are given in: lane n sits at 30 +
        // 80n, so lane 4 is at 350 and lane 3 at 270.
        return car.getY() + car.getHeight() / 2;
    }

    @Test
    public void flingsChangeLaneOneAtATimeWithinTheFiveLanes() throws InterruptedException {
        GameScreen race = app.startRace(BolidType.B1);
        // The bolid starts in the middle one of the five lanes.
        assertEquals(3, app.bolid().getLane());
        // A fling with vertical velocity -100 moves the bolid up one lane, from 3 to 4, whose
        // centre is 350.
        race.fling(0, -100, 0);
        app.frames(6);
        assertEquals(4, app.bolid().getLane());
        assertEquals(350, app.bolid().getY() + app.bolid().getHeight() / 2, 0.01f);
        // A fling of only -20 leaves the lane unchanged.
        race.fling(0, -20, 0);
        app.frames(6);
        assertEquals(4, app.bolid().getLane());
        // Three more upward flings from lane 4 stop at lane 5, the top lane.
        for (int i = 0; i < 3; i++) {
            race.fling(0, -100, 0);
            app.frames(6);
        }
        assertEquals(5, app.bolid().getLane());
        // Two downward flings given before the frames run move the bolid down one lane only, from
        // 5 to 4.
        race.fling(0, 100, 0);
        race.fling(0, 100, 0);
        app.frames(6);
        assertEquals(4, app.bolid().getLane());
    }

    @Test
    public void trafficComesInTheLanesNextToTheBolid() throws InterruptedException {
        app.startRace(BolidType.B1);
        // The B1 track has no bridge actor.
        assertNull(app.actor(Bridge.class));
        for (int i = 0; i < 3; i++) {
            float lane = laneOf(nextTrafficCar(5));
            // With the bolid in lane 3, traffic comes only in lanes 2, 3 and 4, centred at 190,
            // 270 and 350.
            assertTrue(lane == 190 || lane == 270 || lane == 350);
        }
    }

    @Test
    public void aCrashCutsSpeedToAThirdThenItRampsBack() throws InterruptedException {
        app.startRace(BolidType.B1);
        // Fast-forwarding 5 s passes the 3 s traffic timer but not the 15 s N2O one, so this car
        // carries no can.
        TrafficCar car = nextTrafficCar(5);
        assertFalse(car.isHaveN2O());
        app.driveToLaneAt(laneOf(car));
        // Speed starts at 1; a drop below 1 marks the crash, which sets it to exactly a third
        // before it ramps back to 1 within 130 frames.
        assertTrue(app.framesUntil(() -> app.road().getCurrentSpeed() < 1, 600));
        assertEquals(1 / 3f, app.road().getCurrentSpeed(), 0f);
        assertTrue(app.framesUntil(() -> app.road().getCurrentSpeed() == 1, 130));
    }

    @Test
    public void n2oDoublesSpeedAndAHitEndsTheBoost() throws InterruptedException {
        app.startRace(BolidType.B1);
        // The N2O timer was set before the spawn timer, so it runs first and that car carries the can.
        TrafficCar n2oCar = nextTrafficCar(16);
        assertTrue(n2oCar.isHaveN2O());
        app.driveToLaneAt(laneOf(n2oCar));
        assertTrue(app.framesUntil(app.bolid()::isHaveN2O, 600));
        // With N2O the B1 road speed climbs from 1 to 2.
        assertTrue(app.framesUntil(() -> app.road().getCurrentSpeed() == 2, 130));

        // Hitting a plain car while boosted ends the boost and leaves the speed at 1, not at a
        // third, and it stays 1 over the next 10 frames.
        TrafficCar car = nextTrafficCar(5);
        app.driveToLaneAt(laneOf(car));
        assertTrue(app.framesUntil(() -> !app.bolid().isHaveN2O(), 600));
        assertEquals(1, app.road().getCurrentSpeed(), 0f);
        app.frames(10);
        assertEquals(1, app.road().getCurrentSpeed(), 0f);
    }

    @Test
    public void theBoostEndsAfterItsTime() throws InterruptedException {
        app.startRace(BolidType.B1);
        TrafficCar n2oCar = nextTrafficCar(16);
        app.driveToLaneAt(laneOf(n2oCar));
        assertTrue(app.framesUntil(() -> app.road().getCurrentSpeed() == 2, 800));
        // Past the 15 s boost (and any traffic timer): the speed ramps back.
        app.fastForwardTimers(16);
        assertTrue(app.until(() -> !app.bolid().isHaveN2O(), 2));
        assertTrue(app.framesUntil(() -> app.road().getCurrentSpeed() == 1, 130));
    }

    @Test
    public void aBridgeCrossesTheB2TrackEvery35TexturesAtTheRoadsPace() throws InterruptedException {
        // B2 is locked by default, so it is unlocked in the preferences before its race is
        // started.
        app.game.getPrefsManager().setB2BolidLocked(false);
        app.startRace(BolidType.B2);
        Bridge bridge = app.actor(Bridge.class);
        assertNotNull(bridge);
        // Boosted, so the road no longer runs at the speed the race started with.
        app.driveToLaneAt(laneOf(nextTrafficCar(16)));
        // The boosted B2 speed is 2.25, against 2 for the boosted B1.
        assertTrue(app.framesUntil(() -> app.road().getCurrentSpeed() == 2.25f, 800));
        assertTrue(app.framesUntil(() -> app.road().getTextureCount() == 35, 2000));
        // The bridge starts moving on the frame after the texture count reaches 35.
        app.frame();
        assertTrue(bridge.isMoving());
        float x = bridge.getX();
        app.frame();
        // Each frame the bridge moves 960 world units per second of frame time, scaled by the
        // current road speed, so a faster road moves it further.
        assertEquals(960 * HeadlessGame.FRAME * app.road().getCurrentSpeed(), x - bridge.getX(), 0.01f);
        assertTrue(app.framesUntil(() -> !bridge.isMoving(), 60));
        // Once across, the bridge is parked at x 960 until the count reaches 70, when it moves
        // again.
        assertEquals(960, bridge.getX(), 0f);
        assertTrue(app.framesUntil(() -> app.road().getTextureCount() == 70, 2000));
        app.frame();
        assertTrue(bridge.isMoving());
    }

    @Test
    public void theFinishLineComesAfter200TexturesAndStopsTheBlinkingTimer() throws InterruptedException {
        GameScreen race = app.startRace(BolidType.B1);
        FinishLine finishLine = app.actor(FinishLine.class);
        app.frame();
        // The race timer runs on real time, so the sleep makes sure the time label has moved off
        // 0:00,00.
        Thread.sleep(30);
        app.frames(30);
        assertTrue(app.texts().contains("200 km/h"));
        assertFalse(app.texts().contains("0:00,00"));
        assertTrue(app.framesUntil(() -> app.road().getTextureCount() == 199, 8000));
        // The finish line waits at x 960 until the 199th texture, then goes through isFinishing to
        // isFinish.
        assertEquals(960, finishLine.getX(), 0f);
        assertTrue(app.framesUntil(finishLine::isFinishing, 40));
        assertTrue(app.framesUntil(finishLine::isFinish, 60));
        // The progress bar's second child, its marker, ends at x 244 once the line is crossed.
        assertEquals(244, ((SnapshotArray<Actor>) app.actor(ProgressBar.class).getChildren()).get(1).getX(), 0f);

        // The timer has stopped, so its elapsed time doesn't change across a 20 ms sleep.
        long time = race.getGameTimer().getElapsedTime();
        Thread.sleep(20);
        assertEquals(time, race.getGameTimer().getElapsedTime());
        // The second label, the time, blinks: it hides within 5 frames and shows again within 10,
        // before the state turns COMPLETE and the finish dialog opens a frame later.
        Actor timeLabel = app.actors(com.badlogic.gdx.scenes.scene2d.ui.Label.class).get(1);
        assertTrue(app.framesUntil(() -> !timeLabel.isVisible(), 5));
        assertTrue(app.framesUntil(timeLabel::isVisible, 10));
        assertTrue(app.framesUntil(() -> race.getGameState() == GameState.COMPLETE, 70));
        app.frame();
        assertNotNull(app.actor(FinishDialog.class));
    }

    /**
     * The pause dialog's button table holds home, restart and continue in that order, so the
     * name's position in that list is the child index.
     */
    private ImageButton pauseButton(String name) {
        PauseDialog dialog = app.actor(PauseDialog.class);
        return (ImageButton) dialog.getButtonTable().getChildren().get(Arrays.asList("home", "restart", "continue").indexOf(name));
    }

    @Test
    public void escapePausesTheRaceUntilContinue() throws InterruptedException {
        GameScreen race = app.startRace(BolidType.B1);
        app.frames(30);
        app.key(Input.Keys.ESCAPE);
        app.frame();
        // Escape pauses on the next frame and opens the pause dialog.
        assertEquals(GameState.USER_PAUSE, race.getGameState());
        assertNotNull(app.actor(PauseDialog.class));
        long time = race.getGameTimer().getElapsedTime();
        int textures = app.road().getTextureCount();
        Thread.sleep(20);
        app.frames(60);
        // While paused neither the race time nor the texture count moves, over real time and over
        // 60 frames.
        assertEquals(time, race.getGameTimer().getElapsedTime());
        assertEquals(textures, app.road().getTextureCount());

        app.tap(pauseButton("continue"));
        app.frames(2);
        // Continue takes up to 2 frames to set the state back to PLAY, after which time and
        // textures advance again.
        assertEquals(GameState.PLAY, race.getGameState());
        Thread.sleep(20);
        app.frames(60);
        assertTrue(race.getGameTimer().getElapsedTime() > time);
        assertTrue(app.road().getTextureCount() > textures);
    }

    @Test
    public void thePauseButtonAndLeavingTheAppOpenThePauseDialog() throws InterruptedException {
        GameScreen race = app.startRace(BolidType.B1);
        ButtonsBar bar = app.actor(ButtonsBar.class);
        // The third child of the buttons bar is the pause button.
        app.tap(bar.getChildren().get(2));
        app.frame();
        assertEquals(GameState.USER_PAUSE, race.getGameState());
        app.tap(pauseButton("restart"));
        // Restart builds a new GameScreen, so the wait checks for a screen other than the old one.
        assertTrue(app.until(() -> app.screen() instanceof GameScreen && app.screen() != race, 3));

        GameScreen restarted = (GameScreen) app.screen();
        // The restarted race keeps the bolid type, read from its private field.
        assertEquals(BolidType.B1, HeadlessGame.field(restarted, "bolidType"));
        // Leaving and returning to the app puts the race in RESUME and shows the pause dialog,
        // from which home goes back to the main menu.
        app.game.pause();
        app.game.resume();
        app.frame();
        assertEquals(GameState.RESUME, restarted.getGameState());
        assertNotNull(app.actor(PauseDialog.class));
        app.tap(pauseButton("home"));
        assertTrue(app.until(() -> app.screen() instanceof MainMenuScreen, 3));
    }

    @Test
    public void theSoundButtonFlipsTheSavedSettingAndItsIcon() throws InterruptedException {
        app.startRace(BolidType.B1);
        ButtonsBar bar = app.actor(ButtonsBar.class);
        Skin skin = app.game.getAssets().getHolder().gameSkin;
        // The second child of the bar is the area that takes the sound taps.
        Actor clickArea = bar.getChildren().get(1);
        app.tap(clickArea);
        // The icons swap at the next frame, so the bar's children never change while it is drawn.
        Thread.sleep(100);
        assertTrue(shows(bar, skin.getDrawable("sound_on")));
        app.frame();
        // After that frame the saved setting is off and the bar shows the sound_off icon; a second
        // tap turns both back.
        assertFalse(app.game.getPrefsManager().isSoundEnable());
        assertTrue(shows(bar, skin.getDrawable("sound_off")));
        app.tap(clickArea);
        assertTrue(app.until(() -> app.game.getPrefsManager().isSoundEnable(), 2));
        assertTrue(app.until(() -> shows(bar, skin.getDrawable("sound_on")), 2));
    }

    /**
     * Compares drawables by reference, so the icon must be the very object the skin hands out.
     */
    private static boolean shows(ButtonsBar bar, Drawable icon) {
        for (Actor child : bar.getChildren()) {
            if (child instanceof Image && ((Image) child).getDrawable() == icon) return true;
        }
        return false;
    }
}
