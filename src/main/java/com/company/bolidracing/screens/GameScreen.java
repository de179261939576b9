/*
 * Runs one timed race for the chosen bolid type: a scrolling background carries traffic cars
 * toward the player's bolid, which changes lanes with vertical flings, until the finish line
 * reaches it. Rendering is a state machine over gameState. PLAY advances the stage and handles the
 * finish, bridge, spawning, speed recovery and collisions, while the pause, resume and complete
 * states only draw and raise a dialog. Spawning and boost expiry run as Timer tasks that set
 * flags, which the next render pass reads. On finishing, saveResults stores records, counts,
 * upgrades and unlocks, and the dialogs lead to the main menu or a fresh GameScreen. show() must
 * run before render or resize, since it creates every actor they use.
 */
package com.company.bolidracing.screens;

import static com.company.bolidracing.managers.ScreensManager.TransitionType.FADE_OUT_IN;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.actors.Bolid;
import com.company.bolidracing.actors.Bridge;
import com.company.bolidracing.actors.FinishLine;
import com.company.bolidracing.actors.ScrollingBackground;
import com.company.bolidracing.actors.TrafficCar;
import com.company.bolidracing.actors.TrafficCar.Collision;
import com.company.bolidracing.dialogs.FinishDialog;
import com.company.bolidracing.dialogs.PauseDialog;
import com.company.bolidracing.dialogs.RateDialog;
import com.company.bolidracing.managers.AudioManager;
import com.company.bolidracing.managers.AudioManager.Musics;
import com.company.bolidracing.managers.AudioManager.Sounds;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.panels.BoostBar;
import com.company.bolidracing.panels.ButtonsBar;
import com.company.bolidracing.panels.ProgressBar;
import com.company.bolidracing.panels.SpeedCounter;
import com.company.bolidracing.panels.TimeCounter;
import com.company.bolidracing.utils.BolidType;
import com.company.bolidracing.utils.Constants;
import com.company.bolidracing.utils.GameState;
import com.company.bolidracing.utils.GameTimer;
import com.company.bolidracing.utils.Helper;

import java.util.Iterator;

public class GameScreen extends AbstractScreen implements GestureDetector.GestureListener {
  /**
   * Chosen once per screen. It selects the texture, drawables, preference getters and setters,
   * bridge presence, leaderboard and share text, and RESTART passes it on to a new GameScreen.
   */
  private final BolidType bolidType;

  private Stage stage;
  private I18NBundle i18NBundle;
  private Skin gameSkin;
  private PreferencesManager prefsManager;
  private AudioManager audioManager;
  private GameTimer gameTimer;
  /**
   * Written by render, the stage's keyDown, pause/resume and the dialog callbacks; the next render
   * pass acts on whatever value was set last.
   */
  private GameState gameState;

  // Game Data
  private long bolidTime;
  /**
   * Previous best time loaded from preferences. A value of 0 means this bolid has never finished,
   * which is why every record comparison also tests bolidBest == 0.
   */
  private long bolidBest;
  /**
   * Base cruising speed in the background's code units. Collisions drop below it, N2O doubles it,
   * and the recovery step in render always steers back to it.
   */
  private float bolidSpeed;
  /**
   * Finishes stored before this run; this run counts as bolidFinishCount + 1 in saveResults and in
   * the rating checks.
   */
  private int bolidFinishCount;
  /**
   * Set by saveResults and passed to FinishDialog; unlockedBolidType stays null unless this finish
   * unlocked the next type.
   */
  private boolean bolidUpgraded;
  private boolean ratingDone;
  private BolidType unlockedBolidType;

  // Game Objects
  private Bolid bolid;
  private ScrollingBackground scrollingBackground;
  private Texture scrollingBackgroundTexture;
  private FinishLine finishLine;
  private Bridge bridge;
  /**
   * True while a spawn task is pending, so render schedules at most one traffic car at a time;
   * spawnTrafficCar clears it.
   */
  private boolean scheduledTrafficCar;
  /**
   * True from scheduling the N2O timer until a spawned car consumes the pending N2O, so only one
   * N2O timer is outstanding.
   */
  private boolean scheduledN2O;
  private boolean trafficCarMustHaveN2O;
  /**
   * Lane Y of the previous car and of the car being spawned; both start at 0.
   */
  private float lastTrafficCarY;
  private float generatedTrafficCarY;
  private Array<TrafficCar> trafficCars;
  /**
   * Raised when a boost ends, by timer expiry or by a collision while boosted, so the next PLAY
   * frame eases the speed back to bolidSpeed.
   */
  private boolean disableBoost;
  /**
   * Kept so that a collision during a boost can cancel the pending expiry.
   */
  private Timer.Task disableBoostTask;

  // Dialogs
  private PauseDialog pauseDialog;
  private FinishDialog finishDialog;
  private RateDialog rateDialog;

  // Panels
  private SpeedCounter speedCounter;
  private TimeCounter timeCounter;
  private BoostBar boostBar;
  private ProgressBar progressBar;
  private ButtonsBar buttonsBar;

  /**
   * Only stores the type; the stage, actors and game data are built in show().
   */
  protected GameScreen(BolidRacing game, BolidType bolidType) {
    super(game);

    this.bolidType = bolidType;
  }

  @Override
  public void render(float delta) {
    super.render(delta);

    switch (gameState) {
      case PLAY:
        // Caps the step at 1/30 s, so a long frame, for example 0.1 s, advances actors by only
        // about 0.033 s instead of jumping them forward.
        stage.act(Math.min(delta, 1 / 30f));
        stage.draw();

        // The blink started at the finish ends the race: from the next frame the state is COMPLETE
        // and the finish dialog opens.
        if (timeCounter.isAnimationDone()) {
          gameState = GameState.COMPLETE;
        }

        // Collision with finish line
        if (bolid.getBounds().overlaps(finishLine.getBounds()) && !finishLine.isFinish()) {
          gameTimer.stop();
          bolidTime = gameTimer.getElapsedTime();

          // Save Game Results on the render thread, before the finish dialog reads them
          Gdx.app.postRunnable(
                  new Runnable() {
                    @Override
                    public void run() {
                      saveResults();
                    }
                  });

          audioManager.stopMusic(Musics.GAME);
          // WIN marks a new record, either a faster time or a first finish where bolidBest is
          // still 0. For example, a best of 61000 and a time of 59500 plays it.
          if (bolidTime < bolidBest || bolidBest == 0) {
            audioManager.playSound(Sounds.WIN);
          }

          finishLine.setFinish(true);
          timeCounter.startBlinkingAnimation();
          boostBar.setBoostOFF();
          bolid.setHaveN2O(false);
          disableBoost = false;
          // Brings the background to a halt. Clearing the Timer drops pending spawn, N2O and
          // boost-expiry tasks, and giving input to the stage alone stops the gesture detector
          // from steering the bolid.
          scrollingBackground.changeSpeed(0f, 60);
          Timer.instance().clear();
          Gdx.input.setInputProcessor(stage);

          // Skips the rest of the PLAY logic for this frame.
          return;
        }

        // Once the last background texture is reached, the line starts approaching, and from then
        // on no new traffic is scheduled.
        if (scrollingBackground.getTextureCount() == Constants.TEXTURE_COUNT && !finishLine.isFinishing()) {
          finishLine.setFinishing(true);
        }

        // Starts the bridge on every nonzero multiple of EACH_TEXTURE_COUNT_BRIDGE_APPEAR
        // textures, so a value of 4 gives counts 4, 8 and 12. The isMoving check stops a bridge
        // that is already crossing from being restarted.
        if (bridge != null
            && scrollingBackground.getTextureCount() != 0
            && scrollingBackground.getTextureCount() % Constants.EACH_TEXTURE_COUNT_BRIDGE_APPEAR == 0
            && !bridge.isMoving()) {
          bridge.setMoving(true);
        }

        speedCounter.setSpeed(Helper.codeSpeedToGameSpeed(scrollingBackground.getCurrentSpeed()));

        // The timer starts on the first PLAY frame rather than in show(), so time spent before the
        // first render is not counted.
        if (!gameTimer.isStart()) {
          gameTimer.start();
        } else {
          timeCounter.setTime(Helper.longToGameTimeFormat(gameTimer.getElapsedTime()));
        }

        // Fraction of the track covered; for example, 5 of 20 textures gives 0.25.
        progressBar.updateProgress(scrollingBackground.getTextureCount() / (float) Constants.TEXTURE_COUNT);

        if (!scheduledN2O) {
          scheduleN2O();
        }

        if (!scheduledTrafficCar && !finishLine.isFinishing()) {
          scheduleTrafficCar();
        }

        // Change speed after collision
        if ((scrollingBackground.getCurrentSpeed() < bolidSpeed
                && !scrollingBackground.isSpeedChanging()
                && !finishLine.isFinish())
            || disableBoost) {
          scrollingBackground.changeSpeed(bolidSpeed, 120);
          boostBar.setBoostOFF();
          disableBoost = false;
        }

        // An explicit Iterator lets cars be removed from the list in the middle of the loop.
        Iterator<TrafficCar> iterator = trafficCars.iterator();
        while (iterator.hasNext()) {
          final TrafficCar trafficCar = iterator.next();

          // Each car gets the current background speed every frame, so it keeps pace with
          // slowdowns and boosts.
          trafficCar.setSpeed(scrollingBackground.getCurrentSpeed());

          // A car whose right edge has passed the visible left edge leaves the list, and an action
          // removes it from the stage.
          if (trafficCar.getBounds().x + trafficCar.getWidth()
              <= VIEWPORT_RESOLVER.getLeftWorldOffset()) {
            trafficCar.addAction(Actions.removeActor());
            iterator.remove();
          }

          // A hit car is dropped from the list so it collides only once; collide() receives the
          // side on which it was struck.
          if (trafficCar.getBounds().overlaps(bolid.getBounds())) {
            iterator.remove();

            audioManager.stopSound(Sounds.BOOST_ON);
            audioManager.playSound(Sounds.COLLISION);

            // A car at or ahead of the bolid's X is hit from behind, and its Y relative to the
            // bolid picks straight, right or left. A car behind the bolid's X gets a front hit,
            // with equal Y falling to FRONT_LEFT.
            if (trafficCar.getX() >= bolid.getX()) {
              if (trafficCar.getY() == bolid.getY()) {
                trafficCar.collide(Collision.REAR);
              }

              if (trafficCar.getY() > bolid.getY()) {
                trafficCar.collide(Collision.REAR_RIGHT);
              }

              if (trafficCar.getY() < bolid.getY()) {
                trafficCar.collide(Collision.REAR_LEFT);
              }
            } else {
              if (trafficCar.getY() > bolid.getY()) {
                trafficCar.collide(Collision.FRONT_RIGHT);
              } else {
                trafficCar.collide(Collision.FRONT_LEFT);
              }
            }

            // After the finish, hits still animate and play sounds but no longer change speed or
            // boost.
            if (finishLine.isFinish()) {
              return;
            }

            // A hit while boosted ends the boost at once: the expiry task is cancelled, speed
            // drops to bolidSpeed, and disableBoost lets the next frame's recovery step run its
            // changeSpeed.
            if (bolid.isHaveN2O()) {
              disableBoostTask.cancel();
              scrollingBackground.setCurrentSpeed(bolidSpeed);
              boostBar.setBoostOFF();
              bolid.setHaveN2O(false);
              disableBoost = true;

              return;
            }

            // Hitting a car that carries N2O is a pickup, not a slowdown. The image is reset to
            // full opacity, moved onto the stage and flown to the boost bar over 0.5 s, and only
            // then does the boost start.
            if (trafficCar.isHaveN2O()) {
              trafficCar.setHaveN2O(false);

              Image n2o = trafficCar.getN2OImage();

              n2o.clearActions();
              n2o.setColor(n2o.getColor().r, n2o.getColor().g, n2o.getColor().b, 1f);

              stage.addActor(trafficCar.getN2OImage());
              n2o.addAction(
                  Actions.sequence(
                      Actions.moveTo(boostBar.getX(), boostBar.getY(), 0.5f),
                      Actions.removeActor(),
                      Actions.run(
                          new Runnable() {
                            @Override
                            public void run() {
                              audioManager.playSound(Sounds.BOOST_ON);
                              // The boost doubles the base speed, so 300 becomes 600, and
                              // scheduleDisableBoost ends it after Constants.BOOST_TIME.
                              scrollingBackground.changeSpeed(bolidSpeed * 2, 120);
                              boostBar.setBoostON();
                              bolid.setHaveN2O(true);

                              scheduleDisableBoost();
                            }
                          })));
            } else {
              // A plain hit cuts speed to a third, for example 300 to 100; the recovery step then
              // brings it back to 300 over later frames.
              scrollingBackground.setCurrentSpeed(bolidSpeed / 3);
            }
          }
        }
        break;
      case PAUSE:
        // PAUSE comes from pause(); nothing acts, so the actors stay frozen while drawn.
        stage.draw();
        break;
      case RESUME:
        stage.draw();
        // Pushes every pending Timer task back by this frame's length, so spawns and boost expiry
        // do not fire while the dialog is up; a 16 ms frame adds 16 ms. showPauseDialog builds the
        // dialog only once.
        Timer.instance().delay((long) (delta * 1000));

        showPauseDialog();
        break;
      case USER_PAUSE:
        stage.draw();
        Timer.instance().delay((long) (delta * 1000));

        showPauseDialog();
        break;
      case USER_RESUME:
        stage.draw();
        // One frame is drawn after the dialog closes before the PLAY logic resumes.
        gameState = GameState.PLAY;
        break;
      case COMPLETE:
        stage.draw();
        // showFinishDialog builds the dialog only on the first COMPLETE frame.
        showFinishDialog();
        break;
    }

    // Dialogs are shown on the stage, but the stage acts only in PLAY. They are acted here so
    // their animations and actions keep running in every state.
    if (pauseDialog != null) {
      pauseDialog.act(delta);
    }

    if (finishDialog != null) {
      finishDialog.act(delta);
    }

    if (rateDialog != null) {
      rateDialog.act(delta);
    }
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);

    // Keeps the bolid and the HUD anchored to the visible edges reported by VIEWPORT_RESOLVER, so
    // other screen widths do not push them out of view. The time counter stays centred on x 480.
    bolid.setPosition(
        VIEWPORT_RESOLVER.getLeftWorldOffset() + bolid.getWidth() / 2f, bolid.getY());
    speedCounter.setPosition(
        VIEWPORT_RESOLVER.getLeftWorldOffset() + 25f, Constants.WORLD_HEIGHT - speedCounter.getHeight() + 15f);
    timeCounter.setPosition(480f - timeCounter.getWidth() / 2f, Constants.WORLD_HEIGHT - timeCounter.getHeight() + 15f);
    buttonsBar.setPosition(
        Constants.WORLD_WIDTH - VIEWPORT_RESOLVER.getRightWorldOffset() - buttonsBar.getWidth() - 18f,
        Constants.WORLD_HEIGHT - buttonsBar.getHeight() + 15f);
    boostBar.setPosition(VIEWPORT_RESOLVER.getLeftWorldOffset() + 75f, 4f);
    progressBar.setPosition(
        Constants.WORLD_WIDTH - VIEWPORT_RESOLVER.getRightWorldOffset() - progressBar.getWidth() - 75f, 20f);
  }

  @Override
  public void show() {
    super.show();
    // Back and Escape walk the state machine: PLAY pauses and opens the dialog, the paused states
    // close it and resume, and COMPLETE leaves the race.
    stage =
        new Stage(VIEWPORT) {
          @Override
          public boolean keyDown(int keycode) {
            if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
              switch (gameState) {
                case PLAY:
                  audioManager.pauseMusic(Musics.GAME);
                  gameTimer.pause();
                  gameState = GameState.USER_PAUSE;
                  break;
                case RESUME:
                  // Music restarts only if the race has not finished.
                  if (!finishLine.isFinish()) {
                    audioManager.playMusic(Musics.GAME);
                  }
                  pauseDialog.hide();
                  pauseDialog = null;
                  gameState = GameState.USER_RESUME;
                  gameTimer.resume();
                  break;
                case USER_PAUSE:
                  if (!finishLine.isFinish()) {
                    audioManager.playMusic(Musics.GAME);
                  }
                  pauseDialog.hide();
                  pauseDialog = null;
                  gameState = GameState.USER_RESUME;
                  gameTimer.resume();
                  break;
                case COMPLETE:
                  audioManager.stopSound(Sounds.WIN);
                  audioManager.stopSound(Sounds.LOSE);
                  audioManager.stopSound(Sounds.RATE);

                  // The rate dialog is offered only after a run that beats an existing record, by
                  // a bolid with at least FINISH_COUNT_TO_RATE finishes including this one. The
                  // null checks stop it opening twice or before the finish dialog exists.
                  // Otherwise an interstitial is shown and the game returns to the main menu.
                  if (bolidTime < bolidBest
                      && bolidFinishCount + 1 >= Constants.FINISH_COUNT_TO_RATE
                      && !ratingDone
                      && rateDialog == null
                      && finishDialog != null) {
                    finishDialog.hide();
                    showRateDialog();
                  } else {
                    showInterstitial();
                    GAME.getScreensManager()
                        .applyTransition(FADE_OUT_IN, new MainMenuScreen(GAME));
                  }
                  break;
              }
            }

            // Passing the key on lets the stage's actors still react to it.
            return super.keyDown(keycode);
          }
        };
    i18NBundle = GAME.getAssets().I18NBUNDLE;
    gameSkin = GAME.getAssets().getHolder().gameSkin;
    prefsManager = GAME.getPrefsManager();
    audioManager = GAME.getAudioManager();
    gameTimer = new GameTimer();

    // Must come before the background is built below, since it loads the texture and speed that
    // constructor uses; it also creates the bolid.
    initializeGameData();

    scrollingBackground = new ScrollingBackground(scrollingBackgroundTexture, bolidSpeed);
    // Only the B2 and B5 tracks have a bridge; it scrolls with the background built above.
    if (bolidType == BolidType.B2 || bolidType == BolidType.B5) {
      bridge = new Bridge(gameSkin.getDrawable(bolidType == BolidType.B2 ? "1_bridge" : "2_bridge"), scrollingBackground);
    }
    finishLine = new FinishLine(gameSkin.getDrawable("finish_line"), scrollingBackground);

    stage.addActor(scrollingBackground);
    stage.addActor(finishLine);
    stage.addActor(bolid);
    if (bridge != null) {
      stage.addActor(bridge);
    }

    // Built after the background because the speed counter starts from its current speed.
    buildHUD();

    trafficCars = new Array<>();

    // The gesture detector is first in line, so vertical flings reach fling() before the stage
    // sees the events.
    InputMultiplexer inputMultiplexer = new InputMultiplexer(new GestureDetector(this), stage);
    Gdx.input.setInputProcessor(inputMultiplexer);

    audioManager.playMusic(Musics.GAME);

    gameState = GameState.PLAY;

    GAME.getAdMob().loadInterstitial();
  }

  /**
   * Loads the per-type texture, bolid drawable, speed, best time and finish count from the
   * matching preference getters. Another type needs a case here and in saveResults and the share
   * switch.
   */
  private void initializeGameData() {
    ratingDone = prefsManager.isRatingDone();

    switch (bolidType) {
      case B1:
        scrollingBackgroundTexture = GAME.getAssets().getHolder().b1GameBg;
        bolid = new Bolid(gameSkin.getDrawable("b1_bolid"));
        bolidSpeed = prefsManager.getB1BolidSpeed();
        bolidBest = prefsManager.getB1BolidBest();
        bolidFinishCount = prefsManager.getB1BolidFinish();
        break;
      case B2:
        scrollingBackgroundTexture = GAME.getAssets().getHolder().b2GameBg;
        bolid = new Bolid(gameSkin.getDrawable("b2_bolid"));
        bolidSpeed = prefsManager.getB2BolidSpeed();
        bolidBest = prefsManager.getB2BolidBest();
        bolidFinishCount = prefsManager.getB2BolidFinish();
        break;
      case B3:
        scrollingBackgroundTexture = GAME.getAssets().getHolder().b3GameBg;
        bolid = new Bolid(gameSkin.getDrawable("b3_bolid"));
        bolidSpeed = prefsManager.getB3BolidSpeed();
        bolidBest = prefsManager.getB3BolidBest();
        bolidFinishCount = prefsManager.getB3BolidFinish();
        break;
      case B4:
        scrollingBackgroundTexture = GAME.getAssets().getHolder().b4GameBg;
        bolid = new Bolid(gameSkin.getDrawable("b4_bolid"));
        bolidSpeed = prefsManager.getB4BolidSpeed();
        bolidBest = prefsManager.getB4BolidBest();
        bolidFinishCount = prefsManager.getB4BolidFinish();
        break;
      case B5:
        scrollingBackgroundTexture = GAME.getAssets().getHolder().b5GameBg;
        bolid = new Bolid(gameSkin.getDrawable("b5_bolid"));
        bolidSpeed = prefsManager.getB5BolidSpeed();
        bolidBest = prefsManager.getB5BolidBest();
        bolidFinishCount = prefsManager.getB5BolidFinish();
        break;
    }
  }

  /**
   * Each panel is added after the bolid, so it draws above it; resize positions them.
   */
  private void buildHUD() {
    speedCounter =
        new SpeedCounter(
            i18NBundle,
            gameSkin,
            Helper.codeSpeedToGameSpeed(scrollingBackground.getCurrentSpeed()));
    stage.addActor(speedCounter);

    timeCounter = new TimeCounter(gameSkin);
    stage.addActor(timeCounter);

    boostBar = new BoostBar(gameSkin);
    stage.addActor(boostBar);

    progressBar = new ProgressBar(bolidType, gameSkin);
    stage.addActor(progressBar);

    buttonsBar = new ButtonsBar(this, gameSkin, prefsManager, audioManager);
    stage.addActor(buttonsBar);
  }

  /**
   * Builds the dialog only if none is open, since render calls this every frame in the pause
   * states. HOME and RESTART clear the Timer before switching screens, so this race's tasks do not
   * run afterwards. CONTINUE resumes through USER_RESUME and drops the reference, so a later pause
   * builds a new dialog.
   */
  private void showPauseDialog() {
    if (pauseDialog == null) {
      pauseDialog =
          new PauseDialog(i18NBundle, gameSkin) {
            @Override
            protected void result(final Object object) {
              audioManager.playSound(Sounds.CLICK);
              if (object.equals(BUTTON.HOME)) {
                audioManager.stopSound(Sounds.WIN);
                audioManager.stopMusic(Musics.GAME);
                Timer.instance().clear();
                GAME.getScreensManager()
                    .applyTransition(FADE_OUT_IN, new MainMenuScreen(GAME));
              } else if (object.equals(BUTTON.RESTART)) {
                audioManager.stopSound(Sounds.WIN);
                audioManager.stopMusic(Musics.GAME);
                Timer.instance().clear();
                GAME.getScreensManager()
                    .applyTransition(FADE_OUT_IN, new GameScreen(GAME, bolidType));
              } else if (object.equals(BUTTON.CONTINUE)) {
                if (!finishLine.isFinish()) {
                  audioManager.playMusic(Musics.GAME);
                }
                gameState = GameState.USER_RESUME;
                gameTimer.resume();
                pauseDialog = null;
              }
            }
          };

      pauseDialog.show(stage);
    }
  }

  /**
   * Runs its body once per race, though render calls it on every COMPLETE frame. LOSE plays when a
   * record existed and this run did not beat it, for example a best of 59500 and a time of 61000.
   * The dialog receives bolidUpgraded and unlockedBolidType as set by saveResults.
   */
  private void showFinishDialog() {
    if (finishDialog == null) {
      if (bolidTime >= bolidBest && bolidBest != 0) {
        audioManager.playSound(Sounds.LOSE);
      }

      finishDialog =
          new FinishDialog(
              i18NBundle,
              gameSkin,
              bolidSpeed,
              bolidTime,
              bolidBest,
              unlockedBolidType,
              bolidUpgraded) {
            @Override
            protected void result(final Object object) {
              audioManager.stopSound(Sounds.WIN);
              audioManager.playSound(Sounds.CLICK);
              if (object.equals(BUTTON.HOME)) {
                // Same rate condition as the Back-key path, without the dialog null checks.
                if (bolidTime < bolidBest && bolidFinishCount + 1 >= Constants.FINISH_COUNT_TO_RATE && !ratingDone) {
                  showRateDialog();
                } else {
                  showInterstitial();
                  GAME.getScreensManager()
                      .applyTransition(FADE_OUT_IN, new MainMenuScreen(GAME));
                }
              } else if (object.equals(BUTTON.SHARE)) {
                // The shared time is the better of this run and the stored record; cancel() keeps
                // the dialog open after sharing.
                String shareText = null;
                long shareTime;

                if (bolidTime >= bolidBest && bolidBest != 0) {
                  shareTime = bolidBest;
                } else {
                  shareTime = bolidTime;
                }

                switch (bolidType) {
                  case B1:
                    shareText = "shareB1BolidText";
                    break;
                  case B2:
                    shareText = "shareB2BolidText";
                    break;
                  case B3:
                    shareText = "shareB3BolidText";
                    break;
                  case B4:
                    shareText = "shareB4BolidText";
                    break;
                  case B5:
                    shareText = "shareB5BolidText";
                    break;
                }

                GAME.getShare()
                    .share(
                        i18NBundle.get("shareTitle"),
                        i18NBundle.get("shareSubject"),
                        i18NBundle.format(
                            shareText,
                            Helper.longToGameTimeFormat(shareTime),
                            Constants.GAME_LINK));

                cancel();
              } else if (object.equals(BUTTON.RESTART)) {
                showInterstitial();
                GAME.getScreensManager()
                    .applyTransition(FADE_OUT_IN, new GameScreen(GAME, bolidType));
              }
            }
          };
      finishDialog.show(stage);
    }
  }

  /**
   * Every button leads to the main menu; NEVER and RATE also record that rating is done, so later
   * races skip the offer.
   */
  private void showRateDialog() {
    rateDialog =
        new RateDialog(i18NBundle, gameSkin) {
          @Override
          protected void result(final Object object) {
            audioManager.stopSound(Sounds.RATE);
            audioManager.playSound(Sounds.CLICK);
            if (object.equals(BUTTON.NEVER)) {
              prefsManager.setRatingDone(true);
            } else if (object.equals(BUTTON.RATE)) {
              Gdx.net.openURI(Constants.GAME_LINK);

              prefsManager.setRatingDone(true);
            }

            GAME.getScreensManager()
                .applyTransition(FADE_OUT_IN, new MainMenuScreen(GAME));
          }
        };
    rateDialog.show(stage);
    audioManager.playSound(Sounds.RATE);
  }

  private void showInterstitial() {
    GAME.getAdMob().showInterstitial();
  }

  /**
   * For each type, this submits the better of the stored best and this time to that type's
   * leaderboard. It unlocks the expert achievement on exactly the 25th finish, and writes the new
   * count only while fewer than 25 were stored, so the stored count stops at 25. Every
   * FINISH_COUNT_TO_UPGRADE finishes the speed grows; with a value of 5 that happens on finishes
   * 5, 10 and so on up to 25. The best time is replaced when this run is faster or no record
   * exists.
   */
  private void saveResults() {
    switch (bolidType) {
      case B1:
        if (bolidBest <= bolidTime && bolidBest != 0) {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B1_BOLID, bolidBest);
        } else {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B1_BOLID, bolidTime);
        }

        if (bolidFinishCount + 1 == 25) {
          GAME.getGPGS().unlockAchievement(Constants.ACHIEVEMENT_B1_BOLID_EXPERT);
        }

        if (bolidFinishCount < 25) {
          if ((bolidFinishCount + 1) % Constants.FINISH_COUNT_TO_UPGRADE == 0) {
            // The next type unlocks on the upgrade whose new speed, compared in game units,
            // exactly equals B1_BOLID_UNLOCK_SPEED.
            if (Helper.codeSpeedToGameSpeed(bolidSpeed) + Constants.GAME_SPEED_TO_UPGRADE == Constants.B1_BOLID_UNLOCK_SPEED) {
              unlockedBolidType = BolidType.B2;
              prefsManager.setB2BolidLocked(false);
            }

            bolidUpgraded = true;

            // Speed is stored in code units, so the upgrade step is converted before it is added.
            prefsManager.setB1BolidSpeed(bolidSpeed + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE));
            prefsManager.setB1BolidFinish(bolidFinishCount + 1);
          } else {
            prefsManager.setB1BolidFinish(bolidFinishCount + 1);
          }
        }

        if (bolidBest > bolidTime || bolidBest == 0) {
          prefsManager.setB1BolidBest(bolidTime);
        }
        break;
      case B2:
        if (bolidBest <= bolidTime && bolidBest != 0) {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B2_BOLID, bolidBest);
        } else {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B2_BOLID, bolidTime);
        }

        if (bolidFinishCount + 1 == 25) {
          GAME.getGPGS().unlockAchievement(Constants.ACHIEVEMENT_B2_BOLID_EXPERT);
        }

        if (bolidFinishCount < 25) {
          if ((bolidFinishCount + 1) % Constants.FINISH_COUNT_TO_UPGRADE == 0) {
            if (Helper.codeSpeedToGameSpeed(bolidSpeed) + Constants.GAME_SPEED_TO_UPGRADE == Constants.B2_BOLID_UNLOCK_SPEED) {
              unlockedBolidType = BolidType.B3;
              prefsManager.setB3BolidLocked(false);
            }

            bolidUpgraded = true;

            prefsManager.setB2BolidSpeed(bolidSpeed + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE));
            prefsManager.setB2BolidFinish(bolidFinishCount + 1);
          } else {
            prefsManager.setB2BolidFinish(bolidFinishCount + 1);
          }
        }

        if (bolidBest > bolidTime || bolidBest == 0) {
          prefsManager.setB2BolidBest(bolidTime);
        }
        break;
      case B3:
        if (bolidBest <= bolidTime && bolidBest != 0) {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B3_BOLID, bolidBest);
        } else {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B3_BOLID, bolidTime);
        }

        if (bolidFinishCount + 1 == 25) {
          GAME.getGPGS().unlockAchievement(Constants.ACHIEVEMENT_B3_BOLID_EXPERT);
        }

        if (bolidFinishCount < 25) {
          if ((bolidFinishCount + 1) % Constants.FINISH_COUNT_TO_UPGRADE == 0) {
            if (Helper.codeSpeedToGameSpeed(bolidSpeed) + Constants.GAME_SPEED_TO_UPGRADE == Constants.B3_BOLID_UNLOCK_SPEED) {
              unlockedBolidType = BolidType.B4;
              prefsManager.setB4BolidLocked(false);
            }

            bolidUpgraded = true;

            prefsManager.setB3BolidSpeed(bolidSpeed + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE));
            prefsManager.setB3BolidFinish(bolidFinishCount + 1);
          } else {
            prefsManager.setB3BolidFinish(bolidFinishCount + 1);
          }
        }

        if (bolidBest > bolidTime || bolidBest == 0) {
          prefsManager.setB3BolidBest(bolidTime);
        }
        break;
      case B4:
        if (bolidBest <= bolidTime && bolidBest != 0) {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B4_BOLID, bolidBest);
        } else {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B4_BOLID, bolidTime);
        }

        if (bolidFinishCount + 1 == 25) {
          GAME.getGPGS().unlockAchievement(Constants.ACHIEVEMENT_B4_BOLID_EXPERT);
        }

        if (bolidFinishCount < 25) {
          if ((bolidFinishCount + 1) % Constants.FINISH_COUNT_TO_UPGRADE == 0) {
            if (Helper.codeSpeedToGameSpeed(bolidSpeed) + Constants.GAME_SPEED_TO_UPGRADE == Constants.B4_BOLID_UNLOCK_SPEED) {
              unlockedBolidType = BolidType.B5;
              prefsManager.setB5BolidLocked(false);
            }

            bolidUpgraded = true;

            prefsManager.setB4BolidSpeed(bolidSpeed + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE));
            prefsManager.setB4BolidFinish(bolidFinishCount + 1);
          } else {
            prefsManager.setB4BolidFinish(bolidFinishCount + 1);
          }
        }

        if (bolidBest > bolidTime || bolidBest == 0) {
          prefsManager.setB4BolidBest(bolidTime);
        }
        break;
      case B5:
        if (bolidBest <= bolidTime && bolidBest != 0) {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B5_BOLID, bolidBest);
        } else {
          GAME.getGPGS().submitScore(Constants.LEADERBOARD_B5_BOLID, bolidTime);
        }

        if (bolidFinishCount + 1 == 25) {
          GAME.getGPGS().unlockAchievement(Constants.ACHIEVEMENT_B5_BOLID_EXPERT);
        }

        if (bolidFinishCount < 25) {
          // B5 has no later type to unlock, so only its speed and count change.
          if ((bolidFinishCount + 1) % Constants.FINISH_COUNT_TO_UPGRADE == 0) {

            bolidUpgraded = true;

            prefsManager.setB5BolidSpeed(bolidSpeed + Helper.gameSpeedToCodeSpeed(Constants.GAME_SPEED_TO_UPGRADE));
            prefsManager.setB5BolidFinish(bolidFinishCount + 1);
          } else {
            prefsManager.setB5BolidFinish(bolidFinishCount + 1);
          }
        }

        if (bolidBest > bolidTime || bolidBest == 0) {
          prefsManager.setB5BolidBest(bolidTime);
        }
        break;
    }
  }

  /**
   * The delay is derived from the speed at scheduling time, not at spawn time. The flag keeps
   * render from stacking tasks until spawnTrafficCar clears it.
   */
  private void scheduleTrafficCar() {
    Timer.schedule(
        new Timer.Task() {
          @Override
          public void run() {
            spawnTrafficCar();
          }
        },
        Helper.generateTrafficCarSpawnTime(scrollingBackground.getCurrentSpeed()));

    scheduledTrafficCar = true;
  }

  /**
   * When the delay elapses, the flag marks the next spawned car as the N2O carrier; scheduledN2O
   * stays true until that spawn.
   */
  private void scheduleN2O() {
    Timer.schedule(
        new Timer.Task() {
          @Override
          public void run() {
            trafficCarMustHaveN2O = true;
          }
        },
        Helper.generateN2OSpawnTime());

    scheduledN2O = true;
  }

  /**
   * Stored in disableBoostTask so a collision can cancel it. On expiry the bolid loses N2O, and
   * disableBoost makes render ease the speed back to bolidSpeed.
   */
  private void scheduleDisableBoost() {
    disableBoostTask =
        new Timer.Task() {
          @Override
          public void run() {
            audioManager.playSound(Sounds.BOOST_OFF);
            bolid.setHaveN2O(false);
            disableBoost = true;
          }
        };

    Timer.schedule(disableBoostTask, Constants.BOOST_TIME);
  }

  private void spawnTrafficCar() {
    // Regenerates until the lane differs from the previous car's, so consecutive cars never share
    // a lane. Both fields start at 0, so the first spawn always generates at least once.
    while (lastTrafficCarY == generatedTrafficCarY) {
      generatedTrafficCarY = Helper.generateRandomLane(bolid.getLane());
    }

    lastTrafficCarY = generatedTrafficCarY;

    TrafficCar trafficCar;
    // While boosted, new cars never carry N2O, yet a pending N2O is still consumed below, and a
    // new N2O timer is then scheduled.
    if (bolid.isHaveN2O()) {
      trafficCar =
          new TrafficCar(
              gameSkin, Constants.WORLD_WIDTH - VIEWPORT_RESOLVER.getRightWorldOffset(), generatedTrafficCarY, false);
    } else {
      trafficCar =
          new TrafficCar(
              gameSkin,
              Constants.WORLD_WIDTH - VIEWPORT_RESOLVER.getRightWorldOffset(),
              generatedTrafficCarY,
              trafficCarMustHaveN2O);
    }
    trafficCar.setSpeed(scrollingBackground.getCurrentSpeed());
    trafficCars.add(trafficCar);
    stage.addActor(trafficCar);
    // Putting the car at the bolid's index shifts the bolid up by one, so the car draws under the
    // bolid and under the HUD panels added after it.
    trafficCar.setZIndex(bolid.getZIndex());

    scheduledTrafficCar = false;

    if (trafficCarMustHaveN2O) {
      scheduledN2O = false;
      trafficCarMustHaveN2O = false;
    }
  }

  @Override
  public void hide() {
    super.hide();
    // Detaches this screen's stage and gesture detector from input once the screen is no longer
    // shown.
    Gdx.input.setInputProcessor(null);
  }

  @Override
  public void pause() {
    super.pause();
    // Losing focus during a race pauses the music and the timer; at COMPLETE nothing changes, so
    // the finish dialog stays.
    if (gameState != GameState.COMPLETE) {
      audioManager.pauseMusic(Musics.GAME);
      gameTimer.pause();
      gameState = GameState.PAUSE;
    }
  }

  @Override
  public void resume() {
    super.resume();
    if (gameState != GameState.COMPLETE) {
      // Music stays paused on return. The RESUME state then shows the pause dialog, and the music
      // restarts only when the player continues.
      audioManager.pauseMusic(Musics.GAME);
      gameState = GameState.RESUME;
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    stage.dispose();
  }

  @Override
  public boolean touchDown(float x, float y, int pointer, int button) {
    return false;
  }

  @Override
  public boolean tap(float x, float y, int count, int button) {
    return false;
  }

  @Override
  public boolean longPress(float x, float y) {
    return false;
  }

  @Override
  public boolean fling(float velocityX, float velocityY, int button) {
    // Vertical flings faster than 25 px/s change lane; screen Y grows downward, so a negative
    // velocity is an upward swipe. Returning true consumes every fling, even a slow one.
    if (velocityY < -25) {
      bolid.moveUp();
    }

    if (velocityY > 25) {
      bolid.moveDown();
    }

    return true;
  }

  @Override
  public boolean pan(float x, float y, float deltaX, float deltaY) {
    return false;
  }

  @Override
  public boolean panStop(float x, float y, int pointer, int button) {
    return false;
  }

  @Override
  public boolean zoom(float initialDistance, float distance) {
    return false;
  }

  @Override
  public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
    return false;
  }

  @Override
  public void pinchStop() {}

  public GameState getGameState() {
    return gameState;
  }

  /**
   * render switches on this field each pass, so a new value takes effect from the next frame.
   */
  public void setGameState(GameState gameState) {
    this.gameState = gameState;
  }

  public GameTimer getGameTimer() {
    return gameTimer;
  }
}
