/*
 * Loads and owns the game's textures, skins, music, sounds, fonts and localization bundle. The
 * logo, the medium font and the bundle are built as soon as an instance exists. Everything else is
 * queued by queuedLoading and loaded step by step by repeated update calls. The first update that
 * reports completion builds a holder that fetches each loaded asset and assembles the three skins.
 * getHolder returns null until then, and dispose releases the manager's assets together with the
 * fonts and logo built outside it.
 */
package com.company.bolidracing.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * Load failures reach this object through the error callback, because queuedLoading registers it
 * as the manager's listener.
 */
public class Assets implements Disposable, AssetErrorListener {
    private static final int MEDIUM_FONT_SIZE = 24;
    private static final int LARGE_FONT_SIZE = 36;

    public static final String LOG = Assets.class.getName();
    /**
     * Owns every asset loaded by path here, so disposing it releases them all at once.
     */
    private final AssetManager ASSET_MANAGER = new AssetManager();

    /**
     * These three are created directly at construction rather than queued, so the framework's file
     * and graphics systems must already be running when an instance is made.
     */
    public final I18NBundle I18NBUNDLE = I18NBundle.createBundle(Gdx.files.internal("i18n/localization"));
    public final BitmapFont MEDIUM_ALCDNOVA_FONT = generateFont(Gdx.files.internal("fonts/alcdnova.ttf"), MEDIUM_FONT_SIZE);
    public final Texture LOGO = new Texture(Gdx.files.internal("images/logo.png"));

    /**
     * Renders only the glyphs listed below into a bitmap font at the given pixel size. The
     * generator is disposed straight away because the returned font does not need it, so each call
     * builds a fresh generator from the file.
     */
    private BitmapFont generateFont(FileHandle fontFile, int fontSize) {
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(fontFile);
        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.size = fontSize;
        // Any character missing from this set, such as an accented letter, has no glyph and will
        // not be drawn by these fonts.
        fontParameter.characters = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ" +
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.:;,{}\"´`'<>";
        // Linear filtering on both minifying and magnifying keeps the text smooth when it is
        // scaled.
        fontParameter.minFilter = Texture.TextureFilter.Linear;
        fontParameter.magFilter = Texture.TextureFilter.Linear;

        BitmapFont font = fontGenerator.generateFont(fontParameter);
        fontGenerator.dispose();
        return font;
    }

    /**
     * An inner class, so it reads the outer manager and medium font. Every field initializer calls
     * get, which requires that asset to be fully loaded, so it must be constructed only after
     * update reports completion.
     */
    public class AssetsHolder {
        /**
         * Generated when the holder is built, so this font exists only once loading has finished
         * and is disposed through the outer dispose.
         */
        private final BitmapFont LARGE_ALCDNOVA_FONT = generateFont(Gdx.files.internal("fonts/alcdnova.ttf"), LARGE_FONT_SIZE);

        // main menu
        public final Texture menuBg = ASSET_MANAGER.get("images/menu_bg.jpg", Texture.class);
        /**
         * Field initializers run before the constructor body, so this skin already exists when its
         * initializer method fills it.
         */
        public final Skin mainMenuSkin = new Skin();
        /**
         * Fonts and atlas regions are added before the JSON is loaded because the JSON styles
         * refer to them by name. With the order reversed, loading would fail to resolve those
         * names.
         */
        private void initializeMainMenuSkin() {
            mainMenuSkin.add("medium-alcdnova-font", MEDIUM_ALCDNOVA_FONT);
            mainMenuSkin.add("large-alcdnova-font", LARGE_ALCDNOVA_FONT);
            mainMenuSkin.addRegions(ASSET_MANAGER.get("skins/mainMenuSkin.pack", TextureAtlas.class));
            // The same base JSON is loaded into all three skins, each over its own atlas, so one
            // style file serves every screen.
            mainMenuSkin.load(Gdx.files.internal("skins/mainSkin.json"));
            mainMenuSkin.load(Gdx.files.internal("skins/mainMenuDialogsSkin.json"));
        }

        // level menu
        public final Skin levelMenuSkin = new Skin();
        private void initializeLevelMenuSkin() {
            levelMenuSkin.add("medium-alcdnova-font", MEDIUM_ALCDNOVA_FONT);
            levelMenuSkin.add("large-alcdnova-font", LARGE_ALCDNOVA_FONT);
            levelMenuSkin.addRegions(ASSET_MANAGER.get("skins/levelMenuSkin.pack", TextureAtlas.class));
            levelMenuSkin.load(Gdx.files.internal("skins/mainSkin.json"));
        }

        // game
        public final Texture b1GameBg = ASSET_MANAGER.get("images/b1_game_bg.jpg", Texture.class);
        public final Texture b2GameBg = ASSET_MANAGER.get("images/b2_game_bg.jpg", Texture.class);
        public final Texture b3GameBg = ASSET_MANAGER.get("images/b3_game_bg.jpg", Texture.class);
        public final Texture b4GameBg = ASSET_MANAGER.get("images/b4_game_bg.jpg", Texture.class);
        public final Texture b5GameBg = ASSET_MANAGER.get("images/b5_game_bg.jpg", Texture.class);
        public final Skin gameSkin = new Skin();
        private void initializeGameSkin() {
            gameSkin.add("medium-alcdnova-font", MEDIUM_ALCDNOVA_FONT);
            gameSkin.add("large-alcdnova-font", LARGE_ALCDNOVA_FONT);
            gameSkin.addRegions(ASSET_MANAGER.get("skins/gameSkin.pack", TextureAtlas.class));
            gameSkin.load(Gdx.files.internal("skins/mainSkin.json"));
            gameSkin.load(Gdx.files.internal("skins/gameDialogsSkin.json"));
        }

        // music
        public final Music menu = ASSET_MANAGER.get("musics/menu.mp3", Music.class);
        public final Music game = ASSET_MANAGER.get("musics/game.mp3", Music.class);

        // sound
        public final Sound click = ASSET_MANAGER.get("sounds/click.mp3", Sound.class);
        public final Sound bolidStart = ASSET_MANAGER.get("sounds/bolid_start.mp3", Sound.class);
        public final Sound bolidLock = ASSET_MANAGER.get("sounds/bolid_lock.mp3", Sound.class);
        public final Sound collision = ASSET_MANAGER.get("sounds/collision.mp3", Sound.class);
        public final Sound boostOn = ASSET_MANAGER.get("sounds/boost_on.mp3", Sound.class);
        public final Sound boostOff = ASSET_MANAGER.get("sounds/boost_off.mp3", Sound.class);
        public final Sound win = ASSET_MANAGER.get("sounds/win.mp3", Sound.class);
        public final Sound lose = ASSET_MANAGER.get("sounds/lose.mp3", Sound.class);
        public final Sound rate = ASSET_MANAGER.get("sounds/rate.mp3", Sound.class);

        /**
         * Builds the three skins in turn once all fields, including every fetched asset, have been
         * set.
         */
        private AssetsHolder() {
            initializeMainMenuSkin();
            initializeLevelMenuSkin();
            initializeGameSkin();
        }
    }

    // created once all queued assets have finished loading
    private AssetsHolder assetsHolder;
    /**
     * Returns null until an update call has seen loading complete.
     */
    public AssetsHolder getHolder() {
        return assetsHolder;
    }

    /**
     * Only enqueues the 20 files; nothing is read until update runs. The listener is set first so
     * failures are logged instead of thrown. Each path fetched by the holder must appear here, or
     * its get call will fail.
     */
    public void queuedLoading() {
        ASSET_MANAGER.setErrorListener(this);

        ASSET_MANAGER.load("images/menu_bg.jpg", Texture.class);
        ASSET_MANAGER.load("skins/mainMenuSkin.pack", TextureAtlas.class);
        ASSET_MANAGER.load("skins/levelMenuSkin.pack", TextureAtlas.class);
        ASSET_MANAGER.load("images/b1_game_bg.jpg", Texture.class);
        ASSET_MANAGER.load("images/b2_game_bg.jpg", Texture.class);
        ASSET_MANAGER.load("images/b3_game_bg.jpg", Texture.class);
        ASSET_MANAGER.load("images/b4_game_bg.jpg", Texture.class);
        ASSET_MANAGER.load("images/b5_game_bg.jpg", Texture.class);
        ASSET_MANAGER.load("skins/gameSkin.pack", TextureAtlas.class);

        ASSET_MANAGER.load("musics/menu.mp3", Music.class);
        ASSET_MANAGER.load("musics/game.mp3", Music.class);

        ASSET_MANAGER.load("sounds/click.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/bolid_start.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/bolid_lock.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/collision.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/boost_on.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/boost_off.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/win.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/lose.mp3", Sound.class);
        ASSET_MANAGER.load("sounds/rate.mp3", Sound.class);
    }

    /**
     * Each call advances loading a step. The first true result builds the holder, and later true
     * results keep that same holder. queuedLoading must run first: with nothing queued the manager
     * reports done at once and the holder's get calls would fail.
     */
    public boolean update() {
        boolean result = ASSET_MANAGER.update();
        if (result && assetsHolder == null) assetsHolder = new AssetsHolder();
        return result;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // Logs the failed asset and cause and does not rethrow.
        Gdx.app.error(LOG, "Couldn't load asset: " + asset, throwable);
    }

    @Override
    public void dispose() {
        Gdx.app.log(LOG, "Disposing AssetManager instance...");
        // Releases everything the manager loaded: textures, atlases, music and sounds.
        ASSET_MANAGER.dispose();
        // The logo and fonts are built here, not by the manager. The skins hold nothing else to
        // release, and each holds both fonts, which must be disposed only once.
        LOGO.dispose();
        MEDIUM_ALCDNOVA_FONT.dispose();
        // The holder is null if loading never completed, and then the large font was never
        // created.
        if (assetsHolder != null) assetsHolder.LARGE_ALCDNOVA_FONT.dispose();
    }

    /**
     * Gives the loaded fraction from 0 to 1. For example, with 10 of the 20 queued files done it
     * returns 0.5.
     */
    public float getProgress() {
        return ASSET_MANAGER.getProgress();
    }
}
