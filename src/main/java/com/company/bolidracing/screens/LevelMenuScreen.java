/*
 * Shows a vehicle-selection menu with five stacked rows, B1 at the top and B5 at the bottom, each
 * showing a vehicle, its speed and its best time. show() fetches the skin, text bundle,
 * preferences and audio from GAME, builds the actors onto one Stage, and makes that stage the
 * input processor; resize() positions the rows against the visible world area. A tap on a row
 * reads that vehicle's lock flag from preferences and either plays a locked-message animation or a
 * start animation that ends in a transition to GameScreen. Both animations take input away from
 * the stage while they run, and ESCAPE or BACK returns to MainMenuScreen.
 */
package com.company.bolidracing.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Scaling;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.managers.AudioManager;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.managers.ScreensManager;
import com.company.bolidracing.utils.BolidType;
import com.company.bolidracing.utils.Constants;
import com.company.bolidracing.utils.Helper;

public class LevelMenuScreen extends AbstractScreen{

    /**
     * These four references are copied from GAME at the start of show(), before any build method
     * runs, because the builders and touch handlers read them.
     */
    private PreferencesManager prefsManager;
    private AudioManager audioManager;
    private I18NBundle i18NBundle;
    /**
     * Skin that supplies every drawable and label style on this screen, including the "bolid_bar",
     * "bolid_lock", "speed" and "stopwatch" drawables.
     */
    private Skin levelMenuSkin;
    private Stage stage;
    /**
     * Each row has a vehicle image (bN) and a background bar (bNBar). Rows are numbered from the
     * top: b1 is the top row and b5 is the bottom row. Each vehicle image is drawn vertically
     * centred on its own bar.
     */
    private Image b1Bolid;
    private Image b1BolidBar;
    private Image b2Bolid;
    private Image b2BolidBar;
    private Image b3Bolid;
    private Image b3BolidBar;
    private Image b4Bolid;
    private Image b4BolidBar;
    private Image b5Bolid;
    private Image b5BolidBar;
    /**
     * Per-row info tables. The speed and best-time tables are built once in show() and positioned
     * in resize(). showStartAnimation slides the selected row's two tables off screen and then
     * removes them.
     */
    private Table b1BolidSpeedWidget;
    private Table b2BolidSpeedWidget;
    private Table b3BolidSpeedWidget;
    private Table b4BolidSpeedWidget;
    private Table b5BolidSpeedWidget;
    private Table b1BolidBestTimeWidget;
    private Table b2BolidBestTimeWidget;
    private Table b3BolidBestTimeWidget;
    private Table b4BolidBestTimeWidget;
    private Table b5BolidBestTimeWidget;
    /**
     * Prompt at the top of the screen. It is faded out while a lock or upgrade message shows, and
     * faded back in only after a lock message.
     */
    private Label selectBolidLabel;

    /**
     * Every field stays null until show() runs. resize(), render() and dispose() all dereference
     * those fields, so show() must come first.
     */
    protected LevelMenuScreen(BolidRacing game) {
        super(game);
    }

    @Override
    public void render(float delta)
    {
        // The superclass render runs before the stage, so anything it draws sits beneath this
        // screen's actors.
        super.render(delta);

        // The frame time passed to actions is capped at 1/30 s. After a long stall, for example
        // delta 0.2 s, animations advance by only 0.033 s instead of jumping ahead.
        stage.act(Math.min(delta, 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height)
    {
        // Rows are laid out from the bottom up with a 35-unit gap between bars. With a bar height
        // of 80, the bottom edges come out as 20 for b5, 135 for b4, 250 for b3, 365 for b2 and
        // 480 for b1. The offsets 35, 70, 105 and 140 are 35 times the number of bars below each
        // row.
        super.resize(width, height);

        // Every bar starts at the left edge reported by VIEWPORT_RESOLVER, so rows stay flush left
        // when the visible world is wider than the fixed world.
        b1BolidBar.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(), 20 + b1BolidBar.getHeight() * 4 + 140);
        b2BolidBar.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(), 20 + b2BolidBar.getHeight() * 3 + 105);
        b3BolidBar.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(), 20 + b3BolidBar.getHeight() * 2 +  70);
        b4BolidBar.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(), 20 + b4BolidBar.getHeight() * 1 +  35);
        b5BolidBar.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset(), 20);

        // Each vehicle image sits 10% of the visible width in from the left. It is centred
        // vertically on its bar: bar y plus half the height difference. For example, an 80-high
        // bar and a 60-high vehicle give bar y + 10. The bar positions must be set first, because
        // these lines read them.
        b1Bolid.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.1f, b1BolidBar.getY() + (b1BolidBar.getHeight() - b1Bolid.getHeight()) / 2);
        b2Bolid.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.1f, b2BolidBar.getY() + (b2BolidBar.getHeight() - b2Bolid.getHeight()) / 2);
        b3Bolid.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.1f, b3BolidBar.getY() + (b3BolidBar.getHeight() - b3Bolid.getHeight()) / 2);
        b4Bolid.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.1f, b4BolidBar.getY() + (b4BolidBar.getHeight() - b4Bolid.getHeight()) / 2);
        b5Bolid.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.1f, b5BolidBar.getY() + (b5BolidBar.getHeight() - b5Bolid.getHeight()) / 2);

        // Speed tables sit at 35% and best-time tables at 70% of the visible width. Both are
        // placed 9.5 units below their bar's bottom edge, which lets the 84-high tables straddle
        // the bar.
        b1BolidSpeedWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.35f, b1BolidBar.getY() - 9.5f);
        b1BolidBestTimeWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.7f, b1BolidBar.getY() - 9.5f);
        b2BolidSpeedWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.35f, b2BolidBar.getY() - 9.5f);
        b2BolidBestTimeWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.7f, b2BolidBar.getY() - 9.5f);
        b3BolidSpeedWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.35f, b3BolidBar.getY() - 9.5f);
        b3BolidBestTimeWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.7f, b3BolidBar.getY() - 9.5f);
        b4BolidSpeedWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.35f, b4BolidBar.getY() - 9.5f);
        b4BolidBestTimeWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.7f, b4BolidBar.getY() - 9.5f);
        b5BolidSpeedWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.35f, b5BolidBar.getY() - 9.5f);
        b5BolidBestTimeWidget.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + VIEWPORT_RESOLVER.getVisibleWorldWidth() * 0.7f, b5BolidBar.getY() - 9.5f);
    }

    @Override
    public void show()
    {
        // The stage must exist before the build methods run, because each of them adds actors to
        // it.
        super.show();

        stage = new Stage(VIEWPORT)
        {
            // Only the touch's y coordinate is tested, so a tap anywhere across a row selects that
            // row. Strict comparisons mean a tap exactly on a bar's top or bottom edge selects
            // nothing.
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {
                // Converts window pixels, where y grows downward, into stage world units, where y
                // grows upward, so the value compares directly with the bar positions set in
                // resize().
                float yPosition = screenToStageCoordinates(new Vector2(screenX, screenY)).y;

                // Each row is tested independently, from the bottom row up. All five bars share
                // one drawable and have 35-unit gaps between them, so at most one test can match a
                // given tap.
                if ((yPosition > b5BolidBar.getY()) && (yPosition < b5BolidBar.getY() + b5BolidBar.getHeight()))
                {
                    // The lock flag is read from preferences at tap time, not from the image
                    // chosen in buildBolids().
                    if(prefsManager.isB5BolidLocked())
                    {
                        showBolidLockAnimation(BolidType.B5);
                    }
                    else
                    {
                        showStartAnimation(BolidType.B5);
                    }
                }
                if ((yPosition > b4BolidBar.getY()) && (yPosition < b4BolidBar.getY() + b4BolidBar.getHeight()))
                {
                    if(prefsManager.isB4BolidLocked())
                    {
                        showBolidLockAnimation(BolidType.B4);
                    }
                    else
                    {
                        showStartAnimation(BolidType.B4);
                    }
                }
                if ((yPosition > b3BolidBar.getY()) && (yPosition < b3BolidBar.getY() + b3BolidBar.getHeight()))
                {
                    if(prefsManager.isB3BolidLocked())
                    {
                        showBolidLockAnimation(BolidType.B3);
                    }
                    else
                    {
                        showStartAnimation(BolidType.B3);
                    }
                }
                if ((yPosition > b2BolidBar.getY()) && (yPosition < b2BolidBar.getY() + b2BolidBar.getHeight()))
                {
                    if(prefsManager.isB2BolidLocked())
                    {
                        showBolidLockAnimation(BolidType.B2);
                    }
                    else
                    {
                        showStartAnimation(BolidType.B2);
                    }
                }
                // The top row checks its lock flag too, even though buildBolids() always shows the
                // unlocked B1 image.
                if ((yPosition > b1BolidBar.getY()) && (yPosition < b1BolidBar.getY() + b1BolidBar.getHeight()))
                {
                    if(prefsManager.isB1BolidLocked())
                    {
                        showBolidLockAnimation(BolidType.B1);
                    }
                    else
                    {
                        showStartAnimation(BolidType.B1);
                    }
                }

                // The touch is still passed to the stage after a row is handled, so the default
                // stage handling of touchUp also runs.
                return super.touchUp(screenX, screenY, pointer, button);
            }

            @Override
            public boolean keyDown(int keycode)
            {
                // ESCAPE covers desktop and BACK covers the Android back button. Both leave this
                // screen for a fresh MainMenuScreen.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
                {
                    GAME.getScreensManager().applyTransition(ScreensManager.TransitionType.ALPHA_OUT_IN,
                            new MainMenuScreen(GAME));
                }

                return super.keyDown(keycode);
            }
        };

        // The bundle, skin and managers are fetched here rather than in the constructor, so they
        // are in place before the touch handlers and builders use them.
        i18NBundle = GAME.getAssets().I18NBUNDLE;
        levelMenuSkin = GAME.getAssets().getHolder().levelMenuSkin;
        prefsManager = GAME.getPrefsManager();
        audioManager = GAME.getAudioManager();

        // Build order is draw order: the background first, bars over it, vehicles over the bars,
        // then the info tables and the prompt on top. Swapping buildBolidsBars and buildBolids
        // would hide the vehicles behind their bars.
        buildBackground();
        buildInfoBar();
        buildBolidsBars();
        buildBolids();
        buildBolidsWidgets();
        buildSelectBolidLabel();

        // Input is routed to the stage only after every actor exists, so a touch cannot reach the
        // handlers while fields are still null.
        Gdx.input.setInputProcessor(stage);
        audioManager.playMusic(AudioManager.Musics.MENU);
    }

    private void buildBackground()
    {
        Texture backgroundTexture = GAME.getAssets().getHolder().menuBg;
        // Linear filtering smooths the texture when it is stretched to the world size below.
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Image backgroundImage = new Image(backgroundTexture);
        // Stretches to Constants.WORLD_WIDTH by Constants.WORLD_HEIGHT regardless of the texture's
        // own size, so its aspect ratio may change.
        backgroundImage.setSize(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);

        stage.addActor(backgroundImage);
    }

    private void buildInfoBar()
    {
        Image infoBar = new Image(levelMenuSkin.getDrawable("info_bar"));
        // Pins the bar's bottom edge at WORLD_HEIGHT minus its own height, which places it against
        // the top of the world.
        infoBar.setPosition(0, Constants.WORLD_HEIGHT - infoBar.getHeight());

        stage.addActor(infoBar);
    }

    private void buildBolidsBars()
    {
        // The five bars get placeholder positions here; their real positions are set in resize().
        b1BolidBar = new Image(levelMenuSkin.getDrawable("bolid_bar"));
        b2BolidBar = new Image(levelMenuSkin.getDrawable("bolid_bar"));
        b3BolidBar = new Image(levelMenuSkin.getDrawable("bolid_bar"));
        b4BolidBar = new Image(levelMenuSkin.getDrawable("bolid_bar"));
        b5BolidBar = new Image(levelMenuSkin.getDrawable("bolid_bar"));

        stage.addActor(b1BolidBar);
        stage.addActor(b2BolidBar);
        stage.addActor(b3BolidBar);
        stage.addActor(b4BolidBar);
        stage.addActor(b5BolidBar);
    }

    private void buildBolids()
    {
        // B1 has no lock check and always shows its own image.
        b1Bolid = new Image(levelMenuSkin.getDrawable("b1_bolid_wsh"));

        // A locked vehicle shows the shared "bolid_lock" drawable instead of its own image. The
        // choice is made once in show(), so an unlock only becomes visible the next time this
        // screen is shown.
        if(prefsManager.isB2BolidLocked())
        {
            b2Bolid = new Image(levelMenuSkin.getDrawable("bolid_lock"));
        }
        else
        {
            b2Bolid = new Image(levelMenuSkin.getDrawable("b2_bolid_wsh"));
        }

        if(prefsManager.isB3BolidLocked())
        {
            b3Bolid = new Image(levelMenuSkin.getDrawable("bolid_lock"));
        }
        else
        {
            b3Bolid = new Image(levelMenuSkin.getDrawable("b3_bolid_wsh"));
        }

        if(prefsManager.isB4BolidLocked())
        {
            b4Bolid = new Image(levelMenuSkin.getDrawable("bolid_lock"));
        }
        else
        {
            b4Bolid = new Image(levelMenuSkin.getDrawable("b4_bolid_wsh"));
        }

        if(prefsManager.isB5BolidLocked())
        {
            b5Bolid = new Image(levelMenuSkin.getDrawable("bolid_lock"));
        }
        else
        {
            b5Bolid = new Image(levelMenuSkin.getDrawable("b5_bolid_wsh"));
        }

        stage.addActor(b1Bolid);
        stage.addActor(b2Bolid);
        stage.addActor(b3Bolid);
        stage.addActor(b4Bolid);
        stage.addActor(b5Bolid);
    }

    private void buildBolidsWidgets()
    {
        // Each row's speed text is built from the stored speed converted by
        // Helper.codeSpeedToGameSpeed, followed by a space and the localised "speedUnit" text.
        String b1BolidSpeed = Helper.codeSpeedToGameSpeed(prefsManager.getB1BolidSpeed()) + " " + i18NBundle.get("speedUnit");
        String b1BolidBestTime = Helper.longToGameTimeFormat(prefsManager.getB1BolidBest());
        // A best time that formats as "0:00,00" is treated as "no time recorded" and shown as
        // dashes instead of a zero.
        if(b1BolidBestTime.equals("0:00,00"))
        {
            b1BolidBestTime = "-:--,--";
        }
        b1BolidSpeedWidget = generateBolidSpeedWidget(b1BolidSpeed);
        b1BolidBestTimeWidget = generateBolidBestTimeWidget(b1BolidBestTime);

        String b2BolidSpeed = Helper.codeSpeedToGameSpeed(prefsManager.getB2BolidSpeed()) + " " + i18NBundle.get("speedUnit");
        String b2BolidBestTime = Helper.longToGameTimeFormat(prefsManager.getB2BolidBest());
        if(b2BolidBestTime.equals("0:00,00"))
        {
            b2BolidBestTime = "-:--,--";
        }
        b2BolidSpeedWidget = generateBolidSpeedWidget(b2BolidSpeed);
        b2BolidBestTimeWidget = generateBolidBestTimeWidget(b2BolidBestTime);

        String b3BolidSpeed = Helper.codeSpeedToGameSpeed(prefsManager.getB3BolidSpeed()) + " " + i18NBundle.get("speedUnit");
        String b3BolidBestTime = Helper.longToGameTimeFormat(prefsManager.getB3BolidBest());
        if(b3BolidBestTime.equals("0:00,00"))
        {
            b3BolidBestTime = "-:--,--";
        }
        b3BolidSpeedWidget = generateBolidSpeedWidget(b3BolidSpeed);
        b3BolidBestTimeWidget = generateBolidBestTimeWidget(b3BolidBestTime);

        String b4BolidSpeed = Helper.codeSpeedToGameSpeed(prefsManager.getB4BolidSpeed()) + " " + i18NBundle.get("speedUnit");
        String b4BolidBestTime = Helper.longToGameTimeFormat(prefsManager.getB4BolidBest());
        if(b4BolidBestTime.equals("0:00,00"))
        {
            b4BolidBestTime = "-:--,--";
        }
        b4BolidSpeedWidget = generateBolidSpeedWidget(b4BolidSpeed);
        b4BolidBestTimeWidget = generateBolidBestTimeWidget(b4BolidBestTime);

        String b5BolidSpeed = Helper.codeSpeedToGameSpeed(prefsManager.getB5BolidSpeed()) + " " + i18NBundle.get("speedUnit");
        String b5BolidBestTime = Helper.longToGameTimeFormat(prefsManager.getB5BolidBest());
        if(b5BolidBestTime.equals("0:00,00"))
        {
            b5BolidBestTime = "-:--,--";
        }
        b5BolidSpeedWidget = generateBolidSpeedWidget(b5BolidSpeed);
        b5BolidBestTimeWidget = generateBolidBestTimeWidget(b5BolidBestTime);

        stage.addActor(b1BolidSpeedWidget);
        stage.addActor(b1BolidBestTimeWidget);
        stage.addActor(b2BolidSpeedWidget);
        stage.addActor(b2BolidBestTimeWidget);
        stage.addActor(b3BolidSpeedWidget);
        stage.addActor(b3BolidBestTimeWidget);
        stage.addActor(b4BolidSpeedWidget);
        stage.addActor(b4BolidBestTimeWidget);
        stage.addActor(b5BolidSpeedWidget);
        stage.addActor(b5BolidBestTimeWidget);
    }

    private Table generateBolidSpeedWidget(String bolidSpeed)
    {
        // Scaling.fit keeps the icon's aspect ratio inside whatever cell size the table gives it.
        Image speedImage = new Image(levelMenuSkin.getDrawable("speed"), Scaling.fit);
        Label speedLabel = new Label(bolidSpeed, levelMenuSkin, "turbo-large-aln");

        Table bolidSpeedWidget = new Table(levelMenuSkin);
        bolidSpeedWidget.align(Align.left);
        // The icon cell is fixed to the image's own width, and the label takes the next cell.
        // Align.left keeps the pair against the table's left edge within its fixed size.
        bolidSpeedWidget.add(speedImage).width(speedImage.getWidth());
        bolidSpeedWidget.add(speedLabel);
        // A fixed size (215 by 84) rather than a packed one keeps the table's position independent
        // of how long the speed text is; resize() relies on that when it offsets by 9.5.
        bolidSpeedWidget.setSize(215, 84);

        return bolidSpeedWidget;
    }

    private Table generateBolidBestTimeWidget(String bolidBestTime)
    {
        Image stopwatchImage = new Image(levelMenuSkin.getDrawable("stopwatch"), Scaling.fit);
        Label bestTimeLabel = new Label(bolidBestTime, levelMenuSkin, "red-large-aln");

        Table bolidBestTimeWidget = new Table(levelMenuSkin);
        bolidBestTimeWidget.align(Align.left);
        // The 10-unit right padding separates the stopwatch from the time text. This table is 20
        // units wider than the speed table.
        bolidBestTimeWidget.add(stopwatchImage).width(stopwatchImage.getWidth()).padRight(10);
        bolidBestTimeWidget.add(bestTimeLabel);
        bolidBestTimeWidget.setSize(235, 84);

        return bolidBestTimeWidget;
    }

    private void buildSelectBolidLabel()
    {
        selectBolidLabel = new Label(i18NBundle.get("selectBolid"), levelMenuSkin, "turbo-medium-aln");
        // Align.center makes (480, 515) the label's centre rather than its bottom-left corner. The
        // upgrade and lock labels reuse the same coordinates.
        selectBolidLabel.setPosition(480, 515, Align.center);

        stage.addActor(selectBolidLabel);

        // Starts fully transparent and fades in over 0.25 s each time the screen is shown.
        selectBolidLabel.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.fadeIn(0.25f)
        ));
    }

    private void showStartAnimation(BolidType bolidType)
    {
        // Removing the input processor stops any further taps or key presses for the rest of the
        // start sequence; this screen never restores it. Menu music is paused, not stopped.
        Gdx.input.setInputProcessor(null);
        audioManager.pauseMusic(AudioManager.Musics.MENU);
        audioManager.playSound(AudioManager.Sounds.BOLID_START);
        showBolidUpgradeInfo(bolidType);

        // Every case runs the same timeline. The speed table slides to WORLD_WIDTH over 0.5 s and
        // the best-time table over 0.25 s, and each is then removed from the stage. The vehicle
        // waits 1 s, then accelerates to WORLD_WIDTH over 2 s. Its last action, about 3 s after
        // the tap, switches to a GameScreen for that vehicle type.
        switch (bolidType)
        {
            case B1:
                b1BolidSpeedWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b1BolidSpeedWidget.getY(), 0.5f),
                        Actions.removeActor()
                ));
                b1BolidBestTimeWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b1BolidBestTimeWidget.getY(), 0.25f),
                        Actions.removeActor()
                ));
                // exp5In starts slowly and speeds up sharply near the end. moveTo sets the image's
                // left edge to WORLD_WIDTH, which takes it off the right side.
                b1Bolid.addAction(Actions.sequence(
                        Actions.delay(1),
                        Actions.moveTo(Constants.WORLD_WIDTH, b1Bolid.getY(), 2, Interpolation.exp5In),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The transition is queued from inside the action, so it fires
                                // only after the 1 s delay and the 2 s drive have both finished.
                                GAME.getScreensManager().applyTransition(ScreensManager.TransitionType.FADE_OUT_IN,
                                                                         new GameScreen(GAME, BolidType.B1));
                            }
                        })
                ));
                break;
            case B2:
                b2BolidSpeedWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b2BolidSpeedWidget.getY(), 0.5f),
                        Actions.removeActor()
                ));
                b2BolidBestTimeWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b2BolidBestTimeWidget.getY(), 0.25f),
                        Actions.removeActor()
                ));
                b2Bolid.addAction(Actions.sequence(
                        Actions.delay(1),
                        Actions.moveTo(Constants.WORLD_WIDTH, b2Bolid.getY(), 2, Interpolation.exp5In),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GAME.getScreensManager().applyTransition(ScreensManager.TransitionType.FADE_OUT_IN,
                                                                         new GameScreen(GAME, BolidType.B2));
                            }
                        })
                ));
                break;
            case B3:
                b3BolidSpeedWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b3BolidSpeedWidget.getY(), 0.5f),
                        Actions.removeActor()
                ));
                b3BolidBestTimeWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b3BolidBestTimeWidget.getY(), 0.25f),
                        Actions.removeActor()
                ));
                b3Bolid.addAction(Actions.sequence(
                        Actions.delay(1),
                        Actions.moveTo(Constants.WORLD_WIDTH, b3Bolid.getY(), 2, Interpolation.exp5In),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GAME.getScreensManager().applyTransition(ScreensManager.TransitionType.FADE_OUT_IN,
                                                                         new GameScreen(GAME, BolidType.B3));
                            }
                        })
                ));
                break;
            case B4:
                b4BolidSpeedWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b4BolidSpeedWidget.getY(), 0.5f),
                        Actions.removeActor()
                ));
                b4BolidBestTimeWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b4BolidBestTimeWidget.getY(), 0.25f),
                        Actions.removeActor()
                ));
                b4Bolid.addAction(Actions.sequence(
                        Actions.delay(1),
                        Actions.moveTo(Constants.WORLD_WIDTH, b4Bolid.getY(), 2, Interpolation.exp5In),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GAME.getScreensManager().applyTransition(ScreensManager.TransitionType.FADE_OUT_IN,
                                                                         new GameScreen(GAME, BolidType.B4));
                            }
                        })
                ));
                break;
            case B5:
                b5BolidSpeedWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b5BolidSpeedWidget.getY(), 0.5f),
                        Actions.removeActor()
                ));
                b5BolidBestTimeWidget.addAction(Actions.sequence(
                        Actions.moveTo(Constants.WORLD_WIDTH, b5BolidBestTimeWidget.getY(), 0.25f),
                        Actions.removeActor()
                ));
                b5Bolid.addAction(Actions.sequence(
                        Actions.delay(1),
                        Actions.moveTo(Constants.WORLD_WIDTH, b5Bolid.getY(), 2, Interpolation.exp5In),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GAME.getScreensManager().applyTransition(ScreensManager.TransitionType.FADE_OUT_IN,
                                                                         new GameScreen(GAME, BolidType.B5));
                            }
                        })
                ));
                break;
        }
    }

    private void showBolidUpgradeInfo(BolidType bolidType)
    {
        // Four labels are always created, but only one pair is added to the stage, chosen by the
        // finish count below. All four are placed at the prompt's coordinates, without
        // Align.center.
        Label bolidUpgradeLabel1 = new Label(null, levelMenuSkin, "turbo-medium-aln");
        Label bolidUpgradeLabel2 = new Label(null, levelMenuSkin, "turbo-medium-aln");
        Label maxBolidUpgradeLabel1 = new Label(null, levelMenuSkin, "turbo-medium-aln");
        Label maxBolidUpgradeLabel2 = new Label(null, levelMenuSkin, "turbo-medium-aln");

        bolidUpgradeLabel1.setPosition(480, 515);
        bolidUpgradeLabel2.setPosition(480, 515);
        maxBolidUpgradeLabel1.setPosition(480, 515);
        maxBolidUpgradeLabel2.setPosition(480, 515);

        // These defaults of zero stay in place only if the type matches none of the cases.
        int finishCount = 0;
        int leftFinishCount = 0;
        int upgradeGameSpeed = 0;

        switch (bolidType)
        {
            case B1:
                finishCount = prefsManager.getB1BolidFinish();
                // Counts the finishes left until the next upgrade. With FINISH_COUNT_TO_UPGRADE at
                // 5 and 7 finishes: 5 - 7 % 5 = 5 - 2 = 3. An exact multiple such as 10 gives 5, a
                // full cycle, never 0.
                leftFinishCount = Constants.FINISH_COUNT_TO_UPGRADE - finishCount % Constants.FINISH_COUNT_TO_UPGRADE;

                // Converts the upgrade step from game speed to code speed, adds it to the stored
                // code speed, and converts the sum back, so the text shows the game speed after
                // the next upgrade.
                float upgradeCodeSpeed = prefsManager.getB1BolidSpeed() + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE);
                upgradeGameSpeed = Helper.codeSpeedToGameSpeed(upgradeCodeSpeed);
                break;
            case B2:
                finishCount = prefsManager.getB2BolidFinish();
                leftFinishCount = Constants.FINISH_COUNT_TO_UPGRADE - finishCount % Constants.FINISH_COUNT_TO_UPGRADE;

                upgradeCodeSpeed = prefsManager.getB2BolidSpeed() + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE);
                upgradeGameSpeed = Helper.codeSpeedToGameSpeed(upgradeCodeSpeed);
                break;
            case B3:
                finishCount = prefsManager.getB3BolidFinish();
                leftFinishCount = Constants.FINISH_COUNT_TO_UPGRADE - finishCount % Constants.FINISH_COUNT_TO_UPGRADE;

                upgradeCodeSpeed = prefsManager.getB3BolidSpeed() + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE);
                upgradeGameSpeed = Helper.codeSpeedToGameSpeed(upgradeCodeSpeed);
                break;
            case B4:
                finishCount = prefsManager.getB4BolidFinish();
                leftFinishCount = Constants.FINISH_COUNT_TO_UPGRADE - finishCount % Constants.FINISH_COUNT_TO_UPGRADE;

                upgradeCodeSpeed = prefsManager.getB4BolidSpeed() + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE);
                upgradeGameSpeed = Helper.codeSpeedToGameSpeed(upgradeCodeSpeed);
                break;
            case B5:
                finishCount = prefsManager.getB5BolidFinish();
                leftFinishCount = Constants.FINISH_COUNT_TO_UPGRADE - finishCount % Constants.FINISH_COUNT_TO_UPGRADE;

                upgradeCodeSpeed = prefsManager.getB5BolidSpeed() + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE);
                upgradeGameSpeed = Helper.codeSpeedToGameSpeed(upgradeCodeSpeed);
                break;
        }

        // Each bundle key is formatted with a number: the finishes still needed and the upgraded
        // speed. The max-upgrade texts take no arguments.
        bolidUpgradeLabel1.setText(i18NBundle.format("bolidUpgrade1", leftFinishCount));
        bolidUpgradeLabel2.setText(i18NBundle.format("bolidUpgrade2", upgradeGameSpeed));
        maxBolidUpgradeLabel1.setText(i18NBundle.get("maxBolidUpgrade1"));
        maxBolidUpgradeLabel2.setText(i18NBundle.get("maxBolidUpgrade2"));

        // Centres the text within each label's own bounds.
        bolidUpgradeLabel1.setAlignment(Align.center);
        bolidUpgradeLabel2.setAlignment(Align.center);
        maxBolidUpgradeLabel1.setAlignment(Align.center);
        maxBolidUpgradeLabel2.setAlignment(Align.center);

        // Exactly 25 finishes selects the max-upgrade message; any other count, above or below 25,
        // shows the progress message.
        if(finishCount == 25)
        {
            stage.addActor(maxBolidUpgradeLabel1);
            stage.addActor(maxBolidUpgradeLabel2);
        }
        else
        {
            stage.addActor(bolidUpgradeLabel1);
            stage.addActor(bolidUpgradeLabel2);
        }

        // The prompt fades out and is not faded back in, because the screen is about to change.
        selectBolidLabel.addAction(Actions.fadeOut(0.25f));
        // The first line fades in over 0.25 s, holds for 1.25 s and fades out by 1.75 s. The
        // second line stays hidden until 1.5 s and is fully shown at 1.75 s, so the two cross-fade
        // in the same spot. The max pair uses the identical timeline.
        bolidUpgradeLabel1.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.fadeIn(0.25f),
                Actions.delay(1.25f),
                Actions.fadeOut(0.25f)
        ));
        bolidUpgradeLabel2.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.delay(1.5f),
                Actions.fadeIn(0.25f)
        ));
        maxBolidUpgradeLabel1.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.fadeIn(0.25f),
                Actions.delay(1.25f),
                Actions.fadeOut(0.25f)
        ));
        maxBolidUpgradeLabel2.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.delay(1.5f),
                Actions.fadeIn(0.25f)
        ));
    }

    private void showBolidLockAnimation(BolidType bolidType)
    {
        // Input is withheld until the Runnable at the end of this timeline restores it, so taps
        // during the message are ignored.
        Gdx.input.setInputProcessor(null);
        audioManager.playSound(AudioManager.Sounds.BOLID_LOCK);

        Label bolidLockLabel1 = new Label(null, levelMenuSkin, "turbo-medium-aln");
        Label bolidLockLabel2 = new Label(null, levelMenuSkin, "turbo-medium-aln");

        bolidLockLabel1.setPosition(480, 515);
        bolidLockLabel2.setPosition(480, 515);

        // Only B2 to B5 have cases. The message for vehicle N formats in the unlock-speed constant
        // named for vehicle N-1.
        switch (bolidType)
        {
            case B2:
                bolidLockLabel1.setText(i18NBundle.get("b2BolidLock1"));
                bolidLockLabel2.setText(i18NBundle.format("b2BolidLock2", Constants.B1_BOLID_UNLOCK_SPEED));
                break;
            case B3:
                bolidLockLabel1.setText(i18NBundle.get("b3BolidLock1"));
                bolidLockLabel2.setText(i18NBundle.format("b3BolidLock2", Constants.B2_BOLID_UNLOCK_SPEED));
                break;
            case B4:
                bolidLockLabel1.setText(i18NBundle.get("b4BolidLock1"));
                bolidLockLabel2.setText(i18NBundle.format("b4BolidLock2", Constants.B3_BOLID_UNLOCK_SPEED));
                break;
            case B5:
                bolidLockLabel1.setText(i18NBundle.get("b5BolidLock1"));
                bolidLockLabel2.setText(i18NBundle.format("b5BolidLock2", Constants.B4_BOLID_UNLOCK_SPEED));
                break;
        }

        bolidLockLabel1.setAlignment(Align.center);
        bolidLockLabel2.setAlignment(Align.center);

        stage.addActor(bolidLockLabel1);
        stage.addActor(bolidLockLabel2);

        // The prompt fades out over 0.25 s and returns between 3.5 s and 3.75 s, matching when the
        // second lock line fades out.
        selectBolidLabel.addAction(Actions.sequence(
                Actions.fadeOut(0.25f),
                Actions.delay(3.25f),
                Actions.fadeIn(0.25f)
        ));
        // The first lock line is visible from 0.25 s and fades out between 1.75 s and 2.0 s, while
        // the second line fades in over the same interval.
        bolidLockLabel1.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.fadeIn(0.25f),
                Actions.delay(1.5f),
                Actions.fadeOut(0.25f)
        ));
        // The second line holds from 2.0 s to 3.5 s and fades out by 3.75 s; the Runnable then
        // runs as its final step. Because this label's timeline is the longest, it owns the
        // cleanup of both labels.
        bolidLockLabel2.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.delay(1.75f),
                Actions.fadeIn(0.25f),
                Actions.delay(1.5f),
                Actions.fadeOut(0.25f),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Removing the temporary labels keeps repeated taps on locked rows from
                        // piling up invisible actors on the stage.
                        bolidLockLabel1.remove();
                        bolidLockLabel2.remove();
                        // Restoring the stage as input processor makes the rows tappable again
                        // only after the whole 3.75 s message has played.
                        Gdx.input.setInputProcessor(stage);
                    }
                })
        ));
    }

    @Override
    public void hide()
    {
        super.hide();
    }

    @Override
    public void pause()
    {
        super.pause();
    }

    @Override
    public void resume()
    {
        super.resume();
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // Releases the stage's resources. The stage is created in show(), so dispose() assumes
        // show() has run.
        stage.dispose();
    }
}
