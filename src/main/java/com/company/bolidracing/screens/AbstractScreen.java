/*
 * Shared base for the game's screens: each one gets its own orthographic camera, a fill-scaled
 * viewport over the fixed world size and a resolver tied to that viewport. render clears the frame
 * to opaque black and updates the camera, resize refreshes the viewport and then the resolver, and
 * the other lifecycle calls log the screen's class name. hide ends with dispose, so a hidden
 * screen is torn down and a subclass must rebuild what it needs in show.
 */
package com.company.bolidracing.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.utils.Constants;
import com.company.bolidracing.utils.ViewportResolver;

public abstract class AbstractScreen implements Screen {

    protected final BolidRacing GAME;
    protected final OrthographicCamera CAMERA;
    protected final ScalingViewport VIEWPORT;
    protected final ViewportResolver VIEWPORT_RESOLVER;

    protected AbstractScreen(BolidRacing game) {
        this.GAME = game;
        this.CAMERA = new OrthographicCamera();
        // Scaling.fill keeps the world's aspect ratio and covers the whole window, so on a window
        // of another shape part of the world falls outside the visible area.
        this.VIEWPORT = new ScalingViewport(
                Scaling.fill, Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT, CAMERA);
        this.VIEWPORT_RESOLVER = new ViewportResolver(VIEWPORT);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        CAMERA.update();
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.log(BolidRacing.LOG, "Resizing screen "
                + this.getClass().getSimpleName() + ": " + width + "x" + height);
        // resize the viewport
        VIEWPORT.update(width, height, true);
        // The viewport update just above recentres the camera, because its last argument is true;
        // the resolver is refreshed after it so it works from the new window size.
        VIEWPORT_RESOLVER.update();
    }

    @Override
    public void show() {
        Gdx.app.log(BolidRacing.LOG, "Showing screen: "
                + this.getClass().getSimpleName());
    }

    @Override
    public void hide() {
        Gdx.app.log(BolidRacing.LOG, "Hiding screen: "
                + this.getClass().getSimpleName());
        // Every hidden screen is also disposed here, so a subclass's dispose override runs as part
        // of hiding.
        dispose();
    }

    @Override
    public void pause() {
        Gdx.app.log(BolidRacing.LOG, "Pausing screen: "
                + this.getClass().getSimpleName());
    }

    @Override
    public void resume() {
        Gdx.app.log(BolidRacing.LOG, "Resuming screen: "
                + this.getClass().getSimpleName());
    }

    @Override
    public void dispose() {
        Gdx.app.log(BolidRacing.LOG, "Disposing screen: "
                + this.getClass().getSimpleName());
    }
}
