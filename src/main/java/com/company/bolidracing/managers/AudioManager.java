/*
 * Plays, stops and tracks the game's music and sound effects by enum, fetching each clip from the
 * loaded asset holder. Sound volume is reset from the preference flag on every play, while music
 * volume set afterwards is also applied to every tracked track. Music started through playMusic is
 * remembered until stopped, so stopAllMusic and volume changes reach each running or paused track.
 * No method may be called before asset loading completes, because the holder is null until then.
 */
package com.company.bolidracing.managers;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.company.bolidracing.BolidRacing;

public class AudioManager {
    public enum Musics {
        MENU,
        GAME
    }
    public enum Sounds {
        CLICK,
        BOLID_START,
        BOLID_LOCK,
        COLLISION,
        BOOST_ON,
        BOOST_OFF,
        WIN,
        LOSE,
        RATE
    }

    private final Assets assets;
    private final PreferencesManager prefsManager;

    private float soundsVolume = 1;
    private float musicsVolume = 1;

    /**
     * Holds each started music at most once, compared by identity. stopMusic and stopAllMusic
     * remove entries from it, and pauseMusic does not.
     */
    private Array<Music> musicsArray = new Array<>();

    public AudioManager(final BolidRacing game) {
        assets = game.getAssets();
        prefsManager = game.getPrefsManager();
    }

    /**
     * Maps the enum to the holder's clip. A value with no case leaves null, and calling the result
     * would then fail.
     */
    private Music resolveMusic(Musics musicEnum) {
        Music music = null;
        switch(musicEnum) {
            case MENU :
                music = assets.getHolder().menu;
                break;
            case GAME :
                music = assets.getHolder().game;
                break;
        }
        return music;
    }

    private Sound resolveSound(Sounds soundEnum) {
        Sound sound = null;
        switch (soundEnum) {
            case CLICK :
                sound = assets.getHolder().click;
                break;
            case BOLID_START :
                sound = assets.getHolder().bolidStart;
                break;
            case BOLID_LOCK :
                sound = assets.getHolder().bolidLock;
                break;
            case COLLISION :
                sound = assets.getHolder().collision;
                break;
            case BOOST_ON :
                sound = assets.getHolder().boostOn;
                break;
            case BOOST_OFF :
                sound = assets.getHolder().boostOff;
                break;
            case WIN :
                sound = assets.getHolder().win;
                break;
            case LOSE :
                sound = assets.getHolder().lose;
                break;
            case RATE :
                sound = assets.getHolder().rate;
                break;
        }
        return sound;
    }

    /**
     * The stored volume is replaced by 1 or 0 from preferences on each call, so a value from
     * setSoundsVolume or setSoundsEnabled lasts only until the next play.
     */
    public void playSound(Sounds soundEnum) {
        Sound sound = resolveSound(soundEnum);

        if(prefsManager.isSoundEnable())
            soundsVolume = 1;
        else
            soundsVolume = 0;

        // With sound disabled the clip still plays, at volume 0.
        sound.play(soundsVolume);
    }

    public void stopSound(Sounds soundEnum) {
        Sound sound = resolveSound(soundEnum);
        // Stops every playing instance of this sound.
        sound.stop();
    }

    public void setSoundsEnabled(boolean isEnabled) {
        if(isEnabled) {
            soundsVolume = 1;
        } else {
            soundsVolume = 0;
        }
    }

    public void setSoundsVolume(float volume) {
        soundsVolume = volume;
    }

    /**
     * Volume comes from the same sound preference flag as effects. Looping is always set, and play
     * resumes a paused track from its position.
     */
    public void playMusic(Musics musicEnum) {
        Music music = resolveMusic(musicEnum);

        if(prefsManager.isSoundEnable())
            musicsVolume = 1;
        else
            musicsVolume = 0;

        music.setVolume(musicsVolume);
        music.setLooping(true);

        // Identity check, so replaying the same track does not add it twice.
        if(!musicsArray.contains(music, true))
            musicsArray.add(music);

        music.play();
    }

    public void pauseMusic(Musics musicEnum) {
        Music music = resolveMusic(musicEnum);
        music.pause();
    }

    /**
     * Untracks the track, so later volume changes no longer touch it.
     */
    public void stopMusic(Musics musicEnum) {
        Music music = resolveMusic(musicEnum);
        music.stop();
        musicsArray.removeValue(music, true);
    }

    public void stopAllMusic() {
        for(Music music : musicsArray) {
            music.stop();
        }
        // Clears tracking after stopping, so the list starts empty for the next playMusic.
        musicsArray.clear();
    }

    /**
     * Both the stored volume and every tracked track switch between 1 and 0; tracks started later
     * take the preference value instead.
     */
    public void setMusicsEnabled(boolean isEnabled) {
        if(isEnabled) {
            musicsVolume = 1;
        } else {
            musicsVolume = 0;
        }

        for(Music music : musicsArray) {
            if(isEnabled) music.setVolume(1);
            else music.setVolume(0);
        }
    }

    /**
     * Applies any value to all tracked music, but the next playMusic resets the stored value from
     * preferences.
     */
    public void setMusicsVolume(float volume) {
        musicsVolume = volume;
        for(Music music : musicsArray) {
            music.setVolume(volume);
        }
    }
}
