/*
 * Tests the saved progress through full headless games: the defaults on a first start, values kept
 * across a new start, and a reset when the save file is edited or its checksum file is removed.
 * SAVE is the preferences file that the desktop backend keeps under the home folder. Each test
 * clears the saves and starts one game; a second game built without clearing reads the files the
 * first one wrote.
 */
package com.company.bolidracing.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.company.bolidracing.HeadlessGame;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class PreferencesManagerTest {
    private static final Path SAVE = new File(System.getProperty("user.home"),
            ".prefs/com.company.bolidracing.preferences").toPath();

    private HeadlessGame app;

    @Before
    public void firstStart() throws InterruptedException {
        HeadlessGame.clearSaves();
        app = new HeadlessGame();
    }

    private static void assertDefaults(PreferencesManager prefs) {
        assertTrue(prefs.isSoundEnable());
        assertFalse(prefs.isRatingDone());
        assertFalse(prefs.isB1BolidLocked());
        assertTrue(prefs.isB2BolidLocked() && prefs.isB3BolidLocked() && prefs.isB4BolidLocked() && prefs.isB5BolidLocked());
        assertEquals(1f, prefs.getB1BolidSpeed(), 0f);
        assertEquals(1.5f, prefs.getB5BolidSpeed(), 0f);
        assertEquals(0, prefs.getB3BolidBest());
        assertEquals(0, prefs.getB4BolidFinish());
    }

    @Test
    public void aFirstStartHasTheDefaultsInAnEncodedFile() throws IOException {
        assertDefaults(app.game.getPrefsManager());
        String save = new String(Files.readAllBytes(SAVE), StandardCharsets.UTF_8);
        // Neither a key name nor a literal value shows in the file text, so the stored entries are
        // encoded; the test doesn't read what they encode to.
        assertFalse(save.contains("bolid.b1.speed"));
        assertFalse(save.contains("true"));
    }

    @Test
    public void progressSurvivesANewStart() throws InterruptedException {
        PreferencesManager prefs = app.game.getPrefsManager();
        prefs.setB3BolidBest(12345);
        prefs.setB2BolidLocked(false);
        prefs.setSoundEnable(false);

        // A second game reads the same files, so the three values set above come back.
        PreferencesManager again = new HeadlessGame().game.getPrefsManager();
        assertEquals(12345, again.getB3BolidBest());
        assertFalse(again.isB2BolidLocked());
        assertFalse(again.isSoundEnable());
    }

    @Test
    public void aFileChangedBehindTheGamesBackResetsEverything() throws IOException {
        PreferencesManager prefs = app.game.getPrefsManager();
        prefs.setB1BolidFinish(3);
        prefs.setB2BolidLocked(false);
        String save = new String(Files.readAllBytes(SAVE), StandardCharsets.UTF_8);
        // Adds an extra entry behind the manager's back, so the file no longer matches what the
        // manager wrote.
        Files.write(SAVE, save.replace("</properties>", "<entry key=\"x\">y</entry>\n</properties>")
                .getBytes(StandardCharsets.UTF_8));

        // The edit is only noticed on the next write: this call logs the warning and puts every
        // value back to its default, B2's unlock included.
        prefs.setB1BolidFinish(4);
        assertTrue(app.logged("Preferences file is HACKED!"));
        assertDefaults(prefs);
        // Once reset, writes and reads work again as usual.
        prefs.setB1BolidFinish(1);
        assertEquals(1, prefs.getB1BolidFinish());
    }

    @Test
    public void aMissingChecksumFileResetsEverythingAtTheNextStart() throws InterruptedException {
        app.game.getPrefsManager().setB1BolidFinish(3);
        // The delete has to succeed, which shows that the checksum file was written beside the
        // preferences file.
        assertTrue(new File(System.getProperty("user.home"), ".prefs/com.company.bolidracing.checksum").delete());
        // The reset shows up at the next start, when the new game reads the files.
        assertDefaults(new HeadlessGame().game.getPrefsManager());
    }
}
