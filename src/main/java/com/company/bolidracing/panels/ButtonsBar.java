/*
 * Holds the in-game sound toggle and pause buttons. Clicks on sound go to an empty 100x100 Image
 * laid over whichever sound icon is shown; each click flips the saved preference and the audio
 * manager's music and sound flags together and swaps the icon. The pause button acts only while
 * the game screen is in PLAY, pausing the game music and timer and switching the state to
 * USER_PAUSE.
 */
package com.company.bolidracing.panels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.company.bolidracing.managers.AudioManager;
import com.company.bolidracing.managers.PreferencesManager;
import com.company.bolidracing.screens.GameScreen;
import com.company.bolidracing.utils.GameState;

public class ButtonsBar extends Group {

    private final GameScreen gameScreen;
    private final PreferencesManager prefsManager;
    private final AudioManager audioManager;

    private final Image soundOn;
    private final Image soundOff;
    private final Image sound;
    private final Image pause;

    public ButtonsBar(GameScreen gameScreen, Skin skin, PreferencesManager prefsManager, AudioManager audioManager) {
        this.gameScreen = gameScreen;
        this.prefsManager = prefsManager;
        this.audioManager = audioManager;

        setSize(225, 100);

        soundOn = new Image(skin.getDrawable("sound_on"));
        soundOff = new Image(skin.getDrawable("sound_off"));
        // No drawable: it serves only as the clickable area, and is added after the icon so it
        // lies on top.
        sound = new Image();
        sound.setSize(100, 100);
        if (prefsManager.isSoundEnable()) {
            addActor(soundOn);
        } else {
            addActor(soundOff);
        }
        addActor(sound);

        pause = new Image(skin.getDrawable("pause"));
        // Placed at x = 100 * 1.25 = 125, leaving 25 px between the two buttons.
        pause.setPosition(sound.getWidth() * 1.25f, 0);
        addActor(pause);

        initializeListeners();
    }

    public void initializeListeners() {
        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                audioManager.playSound(AudioManager.Sounds.CLICK);
                // The swap is posted to run after the current event, since it removes and re-adds
                // the very actor whose listener is handling the click.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        sound.remove();
                        if (prefsManager.isSoundEnable()) {
                            prefsManager.setSoundEnable(false);
                            audioManager.setMusicsEnabled(false);
                            audioManager.setSoundsEnabled(false);
                            soundOn.remove();
                            addActor(soundOff);
                        } else {
                            prefsManager.setSoundEnable(true);
                            audioManager.setMusicsEnabled(true);
                            audioManager.setSoundsEnabled(true);
                            soundOff.remove();
                            addActor(soundOn);
                        }
                        // Re-added last so the click area stays above the newly added icon.
                        addActor(sound);
                    }
                });
            }
        });

        pause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameState gameState = gameScreen.getGameState();
                switch (gameState) {
                    // Only PLAY is handled; a click in any other state, such as an existing pause,
                    // does nothing.
                    case PLAY:
                        audioManager.playSound(AudioManager.Sounds.CLICK);
                        audioManager.pauseMusic(AudioManager.Musics.GAME);
                        gameScreen.getGameTimer().pause();
                        gameScreen.setGameState(GameState.USER_PAUSE);
                        break;
                }
            }
        });
    }
}
