/*
 * Splash screen that fades in a logo over one second, then starts queued asset loading and shows a
 * loading label. render polls the loader each frame and, once loading has finished, moves to
 * MainMenuScreen with an alpha transition, passing it flags read from GAME.getGPGS().
 */
package com.company.bolidracing.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.managers.ScreensManager;

public class SplashScreen extends AbstractScreen {

    private Stage stage;
    private Image logoImage;
    private Label loadingLabel;
    private boolean animationDone;
    private boolean queuedLoading;

    public SplashScreen(BolidRacing game) {
        super(game);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        stage.act(Math.min(delta, 1 / 30f));
        stage.draw();
        // queuedLoading is checked first, so update() is polled only after the fade ends, and
        // clearing the flag makes the transition start just once; the menu gets a sign-in prompt
        // only when isSignInPrompt() is false.
        if (queuedLoading && GAME.getAssets().update() && animationDone) {
            queuedLoading = false;
            GAME.getScreensManager().applyTransition(
                    ScreensManager.TransitionType.ALPHA_OUT_IN,
                    new MainMenuScreen(GAME,
                            !GAME.getGPGS().isSignInPrompt(),
                            GAME.getGPGS().isAutoSignIn()));
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void show() {
        super.show();
        stage = new Stage(VIEWPORT);
        final I18NBundle i18nBundle = GAME.getAssets().I18NBUNDLE;
        final BitmapFont mediumALCDNovaFont =
                GAME.getAssets().MEDIUM_ALCDNOVA_FONT;
        Texture logoTexture = GAME.getAssets().LOGO;
        logoTexture.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        logoImage = new Image(logoTexture);
        logoImage.setPosition(480, 270, Align.center);
        // alpha(0) hides the logo at once, fadeIn brings it to full opacity over 1 s, and only
        // then does the run step queue loading and add the label.
        logoImage.addAction(
                Actions.sequence(
                        Actions.alpha(0),
                        Actions.fadeIn(1),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // This runs during a later stage.act, after show() has returned,
                                // so loadingLabel, assigned further down, is already set.
                                queuedLoading = true;
                                GAME.getAssets().queuedLoading();
                                stage.addActor(loadingLabel);
                                animationDone = true;
                            }
                        })
                )
        );
        loadingLabel = new Label(
                i18nBundle.get("loading"),
                new Label.LabelStyle(mediumALCDNovaFont,
                        new Color(0.98f, 0.745f, 0.118f, 1)));
        // Logo and label share the same centre x in world coordinates, with the label below the
        // logo.
        loadingLabel.setPosition(480, 135, Align.center);
        stage.addActor(logoImage);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.dispose();
    }
}
