/*
 * Plays an animated switch between two screens by rendering each once into an offscreen frame
 * buffer and animating the two snapshots as scene2d images. applyTransition records the target and
 * the animation type, captures the game's current screen and the next screen, then makes this
 * manager the game's screen. show then builds a stage and schedules actions for the chosen type,
 * and every type's sequence ends by handing the game to the real next screen. The two buffers are
 * shared across transitions.
 */
package com.company.bolidracing.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.screens.AbstractScreen;

public class ScreensManager extends AbstractScreen {
    public static final String LOG = ScreensManager.class.getName();
    /**
     * One value per animation that show can play; each has its own case in show's switch.
     */
    public enum TransitionType {
        FADE_OUT_IN,
        ALPHA_OUT_IN,
        SLIDE_LEFT_RIGHT,
        SLIDE_RIGHT_LEFT,
        SLIDE_UP_DOWN,
        SLIDE_DOWN_UP
    }

    private Stage stage;
    private TransitionType transitionType;
    private Screen currentScreen;
    private Screen nextScreen;
    /**
     * Read from Gdx.graphics when the manager is built, so it must be created after the graphics
     * backend exists; applyTransition refreshes both sizes, which also serve as slide offsets in
     * show.
     */
    private int screenWidth = Gdx.graphics.getWidth();
    private int screenHeight = Gdx.graphics.getHeight();
    /**
     * Both buffers are allocated at the window size when this manager is built, reused for every
     * transition and allocated again when the window size has changed. dispose releases them.
     */
    private FrameBuffer currentScreenFrameBuffer = new FrameBuffer(Pixmap.Format.RGB565, screenWidth, screenHeight, false);
    private FrameBuffer nextScreenFrameBuffer = new FrameBuffer(Pixmap.Format.RGB565, screenWidth, screenHeight, false);
    /**
     * Built by captureScreens over flipped regions of the two buffers' color textures, so they
     * show whatever the buffers hold from the latest capture.
     */
    private Image currentScreenImage;
    private Image nextScreenImage;

    public ScreensManager(BolidRacing game) {
        super(game);
    }

    /**
     * captureScreens dereferences both screens, so GAME.getScreen() and nextScreen must be
     * non-null when this is called.
     */
    public void applyTransition(TransitionType transitionType, Screen nextScreen) {
        Gdx.app.log(LOG, "ScreensManager pre-initialization started...");
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // Buffers are rebuilt only on a size mismatch; for example after the window goes from
        // 800x480 to 1280x720 both are disposed and recreated at 1280x720 so the snapshots fill
        // the new window.
        if (screenWidth != currentScreenFrameBuffer.getWidth() || screenHeight != currentScreenFrameBuffer.getHeight()) {
            currentScreenFrameBuffer.dispose();
            nextScreenFrameBuffer.dispose();
            currentScreenFrameBuffer = new FrameBuffer(Pixmap.Format.RGB565, screenWidth, screenHeight, false);
            nextScreenFrameBuffer = new FrameBuffer(Pixmap.Format.RGB565, screenWidth, screenHeight, false);
        }
        this.transitionType = transitionType;
        currentScreen = GAME.getScreen();
        this.nextScreen = nextScreen;
        // Capture must come before setScreen(this), because setScreen calls show, which positions
        // and animates the images captureScreens creates.
        captureScreens();
        Gdx.app.log(LOG, "ScreensManager pre-initialization complete");
        GAME.setScreen(this);
    }

    /**
     * Each screen is rendered for one frame between begin and end of its buffer, so the output
     * lands in the buffer's texture instead of the window.
     */
    private void captureScreens() {
        Gdx.app.log(LOG, "Capturing " + currentScreen.getClass().getSimpleName() + " started...");
        currentScreenFrameBuffer.begin();
        currentScreen.render(Gdx.graphics.getDeltaTime());
        currentScreenFrameBuffer.end();
        Gdx.app.log(LOG, "Capturing " + currentScreen.getClass().getSimpleName() + " complete");
        TextureRegion currentScreenTextureRegion = new TextureRegion(
                currentScreenFrameBuffer.getColorBufferTexture());
        // Frame buffer textures are stored bottom-up, so the region is flipped vertically for the
        // image to appear upright.
        currentScreenTextureRegion.flip(false, true);
        currentScreenImage = new Image(currentScreenTextureRegion);

        Gdx.app.log(LOG, "Capturing " + nextScreen.getClass().getSimpleName() + " started...");
        // The next screen is shown and sized to the window only for this one render, then hidden;
        // GAME.setScreen(nextScreen) later calls its show again.
        nextScreen.show();
        nextScreen.resize(screenWidth, screenHeight);
        nextScreenFrameBuffer.begin();
        nextScreen.render(Gdx.graphics.getDeltaTime());
        nextScreenFrameBuffer.end();
        nextScreen.hide();
        Gdx.app.log(LOG, "Capturing " + nextScreen.getClass().getSimpleName() + " complete");
        TextureRegion nextScreenTextureRegion = new TextureRegion(
                nextScreenFrameBuffer.getColorBufferTexture());
        nextScreenTextureRegion.flip(false, true);
        nextScreenImage = new Image(nextScreenTextureRegion);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Action time per frame is capped at 1/30 s; for example a 0.2 s stall advances a 0.5 s
        // slide by only about 0.033 s, so a long frame cannot skip most of it.
        stage.act(Math.min(delta, 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        VIEWPORT.update(width, height, true);
    }

    @Override
    public void show() {
        // The previous transition's stage is released here, not in hide(), which runs inside its
        // act.
        if (stage != null) stage.dispose();
        // A new stage each time, so actors and actions from a previous transition do not carry
        // over.
        stage = new Stage();
        Gdx.app.log(LOG, "ScreensManager is active...");

        // Add order is draw order: fade types put the current snapshot on top so it can darken or
        // vanish, slides put the next one on top so it covers the current one.
        switch (transitionType) {
            case FADE_OUT_IN:
                currentScreenImage.setPosition(0, 0);
                nextScreenImage.setPosition(0, 0);
                // The current image darkens over 0.2 s, waits 0.1 s and is removed at 0.3 s; the
                // next image, starting black, waits 0.3 s and lightens over 0.2 s, switching at
                // 0.5 s.
                nextScreenImage.setColor(Color.BLACK);
                stage.addActor(nextScreenImage);
                stage.addActor(currentScreenImage);
                currentScreenImage
                        .addAction(Actions.sequence(
                                /* fade out */Actions.color(new Color(Color.BLACK), 0.2f),
                                Actions.delay(0.1f),
                                /* remove current screen */Actions.removeActor()));
                nextScreenImage
                        .addAction(Actions.sequence(
                                Actions.delay(0.3f),
                                /* fade in */Actions.color(new Color(Color.WHITE), 0.2f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GAME.setScreen(nextScreen);
                                    }
                                })));
                break;
            case ALPHA_OUT_IN:
                currentScreenImage.setPosition(0, 0);
                nextScreenImage.setPosition(0, 0);
                stage.addActor(nextScreenImage);
                stage.addActor(currentScreenImage);
                // The current snapshot fades to transparent over 0.5 s; the next one already has
                // its default opaque white, so its color action serves as a 0.5 s timer before the
                // switch.
                currentScreenImage
                        .addAction(Actions.color(new Color(0, 0, 0, 0), 0.5f));
                nextScreenImage
                        .addAction(Actions.sequence(
                                Actions.color(new Color(1, 1, 1, 1), 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GAME.setScreen(nextScreen);
                                    }
                                })));
                break;
            case SLIDE_LEFT_RIGHT:
                currentScreenImage.setPosition(0, 0);
                // Starts one window width to the left, for example x = -800 on an 800-wide window,
                // and moves to the origin over 0.5 s while the current snapshot stays still
                // beneath it.
                nextScreenImage.setPosition(-screenWidth, 0);
                stage.addActor(currentScreenImage);
                stage.addActor(nextScreenImage);
                nextScreenImage
                        .addAction(Actions.sequence(
                                Actions.moveTo(0, 0, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GAME.setScreen(nextScreen);
                                    }
                                })));
                break;
            case SLIDE_RIGHT_LEFT:
                currentScreenImage.setPosition(0, 0);
                nextScreenImage.setPosition(screenWidth, 0);
                stage.addActor(currentScreenImage);
                stage.addActor(nextScreenImage);
                nextScreenImage
                        .addAction(Actions.sequence(
                                Actions.moveTo(0, 0, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GAME.setScreen(nextScreen);
                                    }
                                })));
                break;
            case SLIDE_UP_DOWN:
                currentScreenImage.setPosition(0, 0);
                // With scene2d's y axis pointing up, y = screenHeight places it just above the
                // window, so it slides down.
                nextScreenImage.setPosition(0, screenHeight);
                stage.addActor(currentScreenImage);
                stage.addActor(nextScreenImage);
                nextScreenImage
                        .addAction(Actions.sequence(
                                Actions.moveTo(0, 0, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GAME.setScreen(nextScreen);
                                    }
                                })));
                break;
            case SLIDE_DOWN_UP:
                currentScreenImage.setPosition(0, 0);
                nextScreenImage.setPosition(0, -screenHeight);
                stage.addActor(currentScreenImage);
                stage.addActor(nextScreenImage);
                nextScreenImage
                        .addAction(Actions.sequence(
                                Actions.moveTo(0, 0, 0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GAME.setScreen(nextScreen);
                                    }
                                })));
                break;
        }
    }

    @Override
    public void hide() {
        Gdx.app.log(LOG, "ScreensManager is deactive");
    }

    @Override
    public void pause() {
        Gdx.app.log(LOG, "ScreensManager is paused...");
    }

    @Override
    public void resume() {
        Gdx.app.log(LOG, "ScreensManager is resumed...");
    }

    @Override
    public void dispose() {
        Gdx.app.log(LOG, "Disposing ScreensManager's unmanaged objects...");

        if (stage != null) stage.dispose();
        currentScreenFrameBuffer.dispose();
        nextScreenFrameBuffer.dispose();
    }
}
