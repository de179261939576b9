/*
 * Main menu built on a scene2d stage that show() creates: a full-world background, an animated
 * speedometer, the logo and four image buttons, with input routed to the stage. resize lays those
 * actors out from the offsets and visible width given by VIEWPORT_RESOLVER, so it depends on
 * show() having run first. Play moves to LevelMenuScreen through the screens manager, leaderboards
 * and achievements go to GAME.getGPGS() or open a sign-in dialog, and the sound button flips the
 * stored preference and the audio manager together. Escape or Back opens an exit dialog, and the
 * two constructor flags schedule a sign-in prompt or an automatic sign-in one second after
 * showing.
 */
package com.company.bolidracing.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.dialogs.ExitDialog;
import com.company.bolidracing.dialogs.SignInDialog;
import com.company.bolidracing.managers.AudioManager;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.managers.ScreensManager;
import com.company.bolidracing.utils.Constants;

public class MainMenuScreen extends AbstractScreen {

    private Stage stage;

    private I18NBundle i18NBundle;
    private Skin mainMenuSkin;
    private PreferencesManager prefsManager;
    private AudioManager audioManager;

    private Image speedFace;
    private Image speedPointer;
    private Image gameLogo;
    private ImageButton playButton;
    private ImageButton leaderboardsButton;
    private ImageButton achievementsButton;
    private ImageButton soundButton;

    private SignInDialog signInDialog;
    private ExitDialog exitDialog;

    /**
     * Set only through the three-argument constructor; when true, show() passes it to
     * GAME.getGPGS() and opens the sign-in dialog after a one second delay.
     */
    private boolean signInPrompt;
    /**
     * When true, show() calls signIn() on GAME.getGPGS() one second after the screen is shown,
     * with no dialog.
     */
    private boolean autoSignIn;

    protected MainMenuScreen(BolidRacing game) {
        super(game);
    }

    protected MainMenuScreen(BolidRacing game,
                             boolean signInPrompt,
                             boolean autoSignIn) {
        this(game);
        this.signInPrompt = signInPrompt;
        this.autoSignIn = autoSignIn;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The step is capped at 1/30 s, so after a long frame such as a 0.5 s stall the
        // speedometer animation moves on only about 0.033 s instead of jumping ahead.
        stage.act(Math.min(delta, 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Face and pointer share one spot, 30 world units left of and below the point given by the
        // resolver's left and bottom offsets, so they overhang that corner slightly whatever the
        // window shape.
        speedFace.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() - 30,
                VIEWPORT_RESOLVER.getBottomWorldOffset() - 30);
        speedPointer.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() - 30,
                VIEWPORT_RESOLVER.getBottomWorldOffset() - 30);
        // The logo is stretched to the visible world width and its height is scaled by its current
        // aspect ratio: a 400x100 logo with visible width 1000 becomes 1000x250, and because both
        // sides change together the ratio holds across repeated resizes.
        gameLogo.setSize(VIEWPORT_RESOLVER.getVisibleWorldWidth(),
                VIEWPORT_RESOLVER.getVisibleWorldWidth() *
                        (gameLogo.getHeight() / gameLogo.getWidth()));
        // Its top edge then sits on the world's top edge, at WORLD_HEIGHT minus the new height.
        gameLogo.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(),
                Constants.WORLD_HEIGHT - gameLogo.getHeight());
        // Play starts 55% of the way across the visible width and 1.4 of its own heights above the
        // world bottom.
        playButton.setPosition(
                VIEWPORT_RESOLVER.getLeftWorldOffset() +
                        0.55f * VIEWPORT_RESOLVER.getVisibleWorldWidth(),
                1.4f * playButton.getHeight());
        // Leaderboards is right-aligned against the right offset, and achievements sits 1.65
        // button widths in from that same edge at the bottom, so the two stay grouped on the
        // right.
        leaderboardsButton.setPosition(
                Constants.WORLD_WIDTH - VIEWPORT_RESOLVER.getRightWorldOffset() -
                        leaderboardsButton.getWidth(),
                0.7f * leaderboardsButton.getHeight());
        achievementsButton.setPosition(
                Constants.WORLD_WIDTH - VIEWPORT_RESOLVER.getRightWorldOffset() -
                        1.65f * achievementsButton.getWidth(),
                0);
        soundButton.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(), 0);
    }

    @Override
    public void show() {
        super.show();
        // The anonymous Stage catches Escape and Back to open the exit dialog, then still passes
        // the key on to the normal stage handling.
        stage = new Stage(VIEWPORT) {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    showExitDialog();
                }
                return super.keyDown(keycode);
            }
        };
        // Assets and managers are fetched here rather than in the constructor, and the build
        // methods below use them, so this order must hold.
        i18NBundle = GAME.getAssets().I18NBUNDLE;
        mainMenuSkin = GAME.getAssets().getHolder().mainMenuSkin;
        prefsManager = GAME.getPrefsManager();
        audioManager = GAME.getAudioManager();
        // Actors are added in this order, so later ones draw on top: background, speedometer,
        // logo, then buttons.
        buildBackground();
        buildSpeedometer();
        buildGameLogo();
        buildButtons();
        // The stage receives input from here until hide() clears the processor.
        Gdx.input.setInputProcessor(stage);
        audioManager.playMusic(AudioManager.Musics.MENU);
        if (signInPrompt) {
            // The task is deferred one second; inside this branch signInPrompt is true, so
            // setSignInPrompt always receives true.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GAME.getGPGS().setSignInPrompt(signInPrompt);
                    showSignInDialog();
                }
            }, 1);
        }
        if (autoSignIn) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GAME.getGPGS().signIn();
                }
            }, 1);
        }
    }

    private void buildBackground() {
        // Linear filtering on the shared background texture smooths it when it is stretched to the
        // full world size.
        Texture backgroundTexture = GAME.getAssets().getHolder().menuBg;
        backgroundTexture.setFilter(
                Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image backgroundImage = new Image(backgroundTexture);
        backgroundImage.setSize(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        stage.addActor(backgroundImage);
    }

    private void buildSpeedometer() {
        speedFace = new Image(mainMenuSkin.getDrawable("speed_face"));
        speedPointer = new Image(mainMenuSkin.getDrawable("speed_pointer"));
        // Rotation turns around this origin, the centre of the pointer image.
        speedPointer.setOrigin(
                speedPointer.getWidth() / 2, speedPointer.getHeight() / 2);
        // Starting from rotation 0, the pointer sweeps to -279 degrees over 5 s, then loops
        // forever: wait 1 s, ease to -174.375 over 2.5 s, wait 1 s, ease back to -279 over 2.5 s,
        // which makes a 7 s cycle.
        speedPointer.addAction(
                Actions.sequence(
                        Actions.rotateTo(-279, 5, Interpolation.pow2),
                        Actions.forever(
                                Actions.sequence(
                                        Actions.delay(1),
                                        Actions.rotateTo(-174.375f, 2.5f, Interpolation.pow2),
                                        Actions.delay(1),
                                        Actions.rotateTo(-279, 2.5f, Interpolation.pow2)
                                )
                        )
                )
        );
        stage.addActor(speedFace);
        stage.addActor(speedPointer);
    }

    private void buildGameLogo() {
        gameLogo = new Image(mainMenuSkin.getDrawable("game_logo"));
        stage.addActor(gameLogo);
    }

    private void buildButtons() {
        ImageButton.ImageButtonStyle playButtonStyle =
                new ImageButton.ImageButtonStyle();
        playButtonStyle.up = mainMenuSkin.getDrawable("play_button_up");
        playButtonStyle.down = mainMenuSkin.getDrawable("play_button_down");
        playButton = new ImageButton(playButtonStyle);
        stage.addActor(playButton);
        // Clicking Play plays the click sound and hands a new LevelMenuScreen to the screens
        // manager with an alpha out-in transition.
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                audioManager.playSound(AudioManager.Sounds.CLICK);
                GAME.getScreensManager().applyTransition(
                        ScreensManager.TransitionType.ALPHA_OUT_IN,
                        new LevelMenuScreen(GAME));
            }
        });

        ImageButton.ImageButtonStyle leaderboardsButtonStyle =
                new ImageButton.ImageButtonStyle();
        leaderboardsButtonStyle.up =
                mainMenuSkin.getDrawable("leaderboards_button_up");
        leaderboardsButtonStyle.down =
                mainMenuSkin.getDrawable("leaderboards_button_down");
        leaderboardsButton = new ImageButton(leaderboardsButtonStyle);
        stage.addActor(leaderboardsButton);
        leaderboardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                audioManager.playSound(AudioManager.Sounds.CLICK);
                // Without a signed-in GPGS session the sign-in dialog opens instead of the
                // leaderboards; the achievements button below behaves the same way.
                if (GAME.getGPGS().isSignedIn()) {
                    GAME.getGPGS().showLeaderboards();
                } else {
                    showSignInDialog();
                }
            }
        });

        ImageButton.ImageButtonStyle achievementsButtonStyle =
                new ImageButton.ImageButtonStyle();
        achievementsButtonStyle.up =
                mainMenuSkin.getDrawable("achievements_button_up");
        achievementsButtonStyle.down =
                mainMenuSkin.getDrawable("achievements_button_down");
        achievementsButton = new ImageButton(achievementsButtonStyle);
        stage.addActor(achievementsButton);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                audioManager.playSound(AudioManager.Sounds.CLICK);
                if (GAME.getGPGS().isSignedIn()) {
                    GAME.getGPGS().showAchievements();
                } else {
                    showSignInDialog();
                }
            }
        });

        // Both sound styles share one pressed drawable and differ only in their up image; being
        // final lets the click listener swap between them.
        final ImageButton.ImageButtonStyle soundOnButtonStyle =
                new ImageButton.ImageButtonStyle();
        soundOnButtonStyle.up = mainMenuSkin.getDrawable("sound_on_button_up");
        soundOnButtonStyle.down =
                mainMenuSkin.getDrawable("sound_on_off_button_down");

        final ImageButton.ImageButtonStyle soundOffButtonStyle =
                new ImageButton.ImageButtonStyle();
        soundOffButtonStyle.up =
                mainMenuSkin.getDrawable("sound_off_button_up");
        soundOffButtonStyle.down =
                mainMenuSkin.getDrawable("sound_on_off_button_down");

        ImageButton.ImageButtonStyle currentSoundButtonStyle;
        // The starting style mirrors the stored preference, so the icon matches the sound state
        // before any click.
        if (prefsManager.isSoundEnable()) {
            currentSoundButtonStyle = soundOnButtonStyle;
        } else {
            currentSoundButtonStyle = soundOffButtonStyle;
        }
        soundButton = new ImageButton(currentSoundButtonStyle);
        stage.addActor(soundButton);
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                audioManager.playSound(AudioManager.Sounds.CLICK);
                // The click sound plays before the toggle, which is posted to run on the next
                // frame rather than inside the input event; preference, music, sounds and icon all
                // flip together in one step.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (prefsManager.isSoundEnable()) {
                            prefsManager.setSoundEnable(false);
                            audioManager.setMusicsEnabled(false);
                            audioManager.setSoundsEnabled(false);
                            soundButton.setStyle(soundOffButtonStyle);
                        } else {
                            prefsManager.setSoundEnable(true);
                            audioManager.setMusicsEnabled(true);
                            audioManager.setSoundsEnabled(true);
                            soundButton.setStyle(soundOnButtonStyle);
                        }
                    }
                });
            }
        });
    }

    private void showSignInDialog() {
        // The null check keeps repeated triggers, from either button or the delayed prompt, from
        // stacking dialogs; only the Sign in and Home results reset the field, after which a new
        // dialog can be made.
        if (signInDialog == null) {
            signInDialog = new SignInDialog(i18NBundle, mainMenuSkin) {
                @Override
                protected void result(Object object) {
                    audioManager.playSound(AudioManager.Sounds.CLICK);
                    if (object.equals(SignInDialog.BUTTON.SIGN_IN)) {
                        GAME.getGPGS().signIn();
                        signInDialog = null;
                    } else if (object.equals(SignInDialog.BUTTON.HOME)) {
                        signInDialog = null;
                    }
                }
            };
            signInDialog.show(stage);
        }
    }

    private void showExitDialog() {
        // Same single-instance guard as the sign-in dialog: Yes quits the app and only No clears
        // the field, so pressing Escape or Back again while it is open does nothing.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(i18NBundle, mainMenuSkin) {
                @Override
                protected void result(Object object) {
                    audioManager.playSound(AudioManager.Sounds.CLICK);
                    if (object.equals(ExitDialog.BUTTON.YES)) {
                        Gdx.app.exit();
                    } else if (object.equals(ExitDialog.BUTTON.NO)) {
                        exitDialog = null;
                    }
                }
            };
            exitDialog.show(stage);
        }
    }

    @Override
    public void hide() {
        // super.hide() disposes the stage through the dispose override below, and the input
        // processor is then cleared so no input is routed to that disposed stage.
        super.hide();
        Gdx.input.setInputProcessor(null);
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
        // The stage is created only in show(), so this expects show() to have run first.
        stage.dispose();
    }
}
