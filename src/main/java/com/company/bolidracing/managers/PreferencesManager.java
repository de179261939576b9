/*
 * Keeps game settings and per-bolid progress in a libGDX Preferences file where every key and
 * value is XORed with a random numeric key and Base64-encoded, and checks writes against a salted
 * SHA-1 hash of the raw file stored in a second Preferences file. The constructor fills both files
 * with defaults when either is empty, then loads the key and salt back into cached fields, which
 * getValue and putValue depend on. Typed getters parse decoded strings; setters format values and
 * go through putValue, which refreshes the hash after each write. A hash mismatch resets
 * everything to defaults instead of writing.
 */
package com.company.bolidracing.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.company.bolidracing.BolidRacing;
import com.company.bolidracing.utils.Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PreferencesManager
{
    private static final String LOG = PreferencesManager.class.getName();

    /**
     * The order is required: initializeCryptoCache reads the key and salt that
     * initializePreferences writes. If only one of the two files is empty, both are cleared, so
     * existing progress is lost when the checksum file alone is missing.
     */
    public PreferencesManager()
    {
        if (isFirstRun(getPrefs()) || isFirstRun(getChecksum()))
        {
            initializePreferences();
        }
        initializeCryptoCache();
    }

    private Preferences preferences;
    /**
     * Caches the handle so every call works on one Preferences object and sees the same in-memory
     * entries before and after a flush.
     */
    private Preferences getPrefs()
    {
        if (preferences == null)
        {
            preferences = Gdx.app.getPreferences(PREFS_FILENAME);
            return preferences;
        }
        else
        {
            return preferences;
        }
    }

    private Preferences checksum;
    private Preferences getChecksum()
    {
        if (checksum == null)
        {
            checksum = Gdx.app.getPreferences(CHECKSUM_FILENAME);
            return checksum;
        }
        else
        {
            return checksum;
        }
    }

    /**
     * Both hold decimal strings loaded from the file and stay null until initializeCryptoCache
     * runs; cryptoKeyValue is the XOR key for all entries except CRYPTOKEY and SHASALT, and
     * SHASaltValue salts the checksum.
     */
    private String cryptoKeyValue;
    private String SHASaltValue;

    private final String CHECKSUM_FILENAME = "com.company.bolidracing.checksum";
    private final String PREFS_FILENAME = "com.company.bolidracing.preferences";

    /**
     * Stored as a plain key in the checksum file, without XOR encoding.
     */
    private final String CHECKSUM = "game.checksum.version";
    /**
     * Written only during initialization; no accessor reads it back.
     */
    private final String BUILD = "game.build.version";

    /**
     * These two entries are encoded with BolidRacing.LOG rather than the random key, because the
     * random key is not known until they have been read.
     */
    private final String CRYPTOKEY = "game.cryptokey.version";
    private final String SHASALT = "game.shasalt.version";

    private final String SOUND_ENABLE = "game.sound.enable";
    private final String RATING_DONE = "game.rating.done";

    private final String B1_LOCKED = "bolid.b1.locked";
    private final String B2_LOCKED = "bolid.b2.locked";
    private final String B3_LOCKED = "bolid.b3.locked";
    private final String B4_LOCKED = "bolid.b4.locked";
    private final String B5_LOCKED = "bolid.b5.locked";

    private final String B1_SPEED = "bolid.b1.speed";
    private final String B2_SPEED = "bolid.b2.speed";
    private final String B3_SPEED = "bolid.b3.speed";
    private final String B4_SPEED = "bolid.b4.speed";
    private final String B5_SPEED = "bolid.b5.speed";

    private final String B1_BEST = "bolid.b1.best";
    private final String B2_BEST = "bolid.b2.best";
    private final String B3_BEST = "bolid.b3.best";
    private final String B4_BEST = "bolid.b4.best";
    private final String B5_BEST = "bolid.b5.best";

    private final String B1_FINISH = "bolid.b1.finish";
    private final String B2_FINISH = "bolid.b2.finish";
    private final String B3_FINISH = "bolid.b3.finish";
    private final String B4_FINISH = "bolid.b4.finish";
    private final String B5_FINISH = "bolid.b5.finish";

    /**
     * A missing entry decodes to an empty string, and parseBoolean returns false for anything
     * other than "true" ignoring case, so this getter cannot throw.
     */
    public boolean isSoundEnable() {
        return Boolean.parseBoolean(getValue(SOUND_ENABLE));
    }

    public void setSoundEnable(boolean soundEnable) {
        putValue(SOUND_ENABLE, String.valueOf(soundEnable));
    }

    public boolean isRatingDone() {
        return Boolean.parseBoolean(getValue(RATING_DONE));
    }

    public void setRatingDone(boolean ratingDone) {
        putValue(RATING_DONE, String.valueOf(ratingDone));
    }

    /**
     * Defaults set in initializePreferences: B1 starts unlocked, B2 to B5 start locked.
     */
    public boolean isB1BolidLocked() {
        return Boolean.parseBoolean(getValue(B1_LOCKED));
    }

    public void setB1BolidLocked(boolean b1BolidLocked) {
        putValue(B1_LOCKED, String.valueOf(b1BolidLocked));
    }

    public boolean isB2BolidLocked() {
        return Boolean.parseBoolean(getValue(B2_LOCKED));
    }

    public void setB2BolidLocked(boolean b2BolidLocked) {
        putValue(B2_LOCKED, String.valueOf(b2BolidLocked));
    }

    public boolean isB3BolidLocked() {
        return Boolean.parseBoolean(getValue(B3_LOCKED));
    }

    public void setB3BolidLocked(boolean b3BolidLocked) {
        putValue(B3_LOCKED, String.valueOf(b3BolidLocked));
    }

    public boolean isB4BolidLocked() {
        return Boolean.parseBoolean(getValue(B4_LOCKED));
    }

    public void setB4BolidLocked(boolean b4BolidLocked) {
        putValue(B4_LOCKED, String.valueOf(b4BolidLocked));
    }

    public boolean isB5BolidLocked() {
        return Boolean.parseBoolean(getValue(B5_LOCKED));
    }

    public void setB5BolidLocked(boolean b5BolidLocked) {
        putValue(B5_LOCKED, String.valueOf(b5BolidLocked));
    }


    /**
     * Defaults rise in steps of 0.125, from 1.0 for B1 to 1.5 for B5. Float.parseFloat throws
     * NumberFormatException when the entry is missing and decodes to an empty string.
     */
    public float getB1BolidSpeed() {
        return Float.parseFloat(getValue(B1_SPEED));
    }

    public void setB1BolidSpeed(float b1BolidSpeed) {
        putValue(B1_SPEED, String.valueOf(b1BolidSpeed));
    }

    public float getB2BolidSpeed() {
        return Float.parseFloat(getValue(B2_SPEED));
    }

    public void setB2BolidSpeed(float b2BolidSpeed) {
        putValue(B2_SPEED, String.valueOf(b2BolidSpeed));
    }

    public float getB3BolidSpeed() {
        return Float.parseFloat(getValue(B3_SPEED));
    }

    public void setB3BolidSpeed(float b3BolidSpeed) {
        putValue(B3_SPEED, String.valueOf(b3BolidSpeed));
    }

    public float getB4BolidSpeed() {
        return Float.parseFloat(getValue(B4_SPEED));
    }

    public void setB4BolidSpeed(float b4BolidSpeed) {
        putValue(B4_SPEED, String.valueOf(b4BolidSpeed));
    }

    public float getB5BolidSpeed() {
        return Float.parseFloat(getValue(B5_SPEED));
    }

    public void setB5BolidSpeed(float b5BolidSpeed) {
        putValue(B5_SPEED, String.valueOf(b5BolidSpeed));
    }

    /**
     * Defaults to 0; Long.parseLong throws on a missing entry, as the float getters do.
     */
    public long getB1BolidBest() {
        return Long.parseLong(getValue(B1_BEST));
    }

    public void setB1BolidBest(long b1BolidBest) {
        putValue(B1_BEST, String.valueOf(b1BolidBest));
    }

    public long getB2BolidBest() {
        return Long.parseLong(getValue(B2_BEST));
    }

    public void setB2BolidBest(long b2BolidBest) {
        putValue(B2_BEST, String.valueOf(b2BolidBest));
    }

    public long getB3BolidBest() {
        return Long.parseLong(getValue(B3_BEST));
    }

    public void setB3BolidBest(long b3BolidBest) {
        putValue(B3_BEST, String.valueOf(b3BolidBest));
    }

    public long getB4BolidBest() {
        return Long.parseLong(getValue(B4_BEST));
    }

    public void setB4BolidBest(long b4BolidBest) {
        putValue(B4_BEST, String.valueOf(b4BolidBest));
    }

    public long getB5BolidBest() {
        return Long.parseLong(getValue(B5_BEST));
    }

    public void setB5BolidBest(long b5BolidBest) {
        putValue(B5_BEST, String.valueOf(b5BolidBest));
    }

    /**
     * Defaults to 0 for every bolid; Integer.parseInt throws NumberFormatException when the entry
     * is missing.
     */
    public int getB1BolidFinish() {
        return Integer.parseInt(getValue(B1_FINISH));
    }

    public void setB1BolidFinish(int b1BolidFinish) {
        putValue(B1_FINISH, String.valueOf(b1BolidFinish));
    }

    public int getB2BolidFinish() {
        return Integer.parseInt(getValue(B2_FINISH));
    }

    public void setB2BolidFinish(int b2BolidFinish) {
        putValue(B2_FINISH, String.valueOf(b2BolidFinish));
    }

    public int getB3BolidFinish() {
        return Integer.parseInt(getValue(B3_FINISH));
    }

    public void setB3BolidFinish(int b3BolidFinish) {
        putValue(B3_FINISH, String.valueOf(b3BolidFinish));
    }

    public int getB4BolidFinish() {
        return Integer.parseInt(getValue(B4_FINISH));
    }

    public void setB4BolidFinish(int b4BolidFinish) {
        putValue(B4_FINISH, String.valueOf(b4BolidFinish));
    }

    public int getB5BolidFinish() {
        return Integer.parseInt(getValue(B5_FINISH));
    }

    public void setB5BolidFinish(int b5BolidFinish) {
        putValue(B5_FINISH, String.valueOf(b5BolidFinish));
    }

    /**
     * Encoding is deterministic, so the plain key encoded with the same cached key always yields
     * the stored key. Example with key "12" (bytes 0x31 0x32) and text "ab" (0x61 0x62): XOR gives
     * 0x50 0x50, which Base64 turns into "UFA=". Reads do not check the hash.
     */
    private String getValue(String key)
    {
        return XORer.decode(getPrefs().getString(XORer.encode(key, cryptoKeyValue)), cryptoKeyValue);
    }

    private void putValue(String key, String value)
    {
        // The hash is computed from the file's bytes on disk, so it must match before this write
        // changes the file; any outside edit makes it differ.
        if (HASHer.isHashValid(PREFS_FILENAME, SHASaltValue, getChecksum().getString(CHECKSUM)))
        {
            getPrefs().putString(XORer.encode(key, cryptoKeyValue), XORer.encode(value, cryptoKeyValue));
            getPrefs().flush();

            // The hash is regenerated only after the flush, so it covers the file contents that
            // include the new entry.
            getChecksum().putString(CHECKSUM, HASHer.generateHash(PREFS_FILENAME, SHASaltValue));
            getChecksum().flush();
        }
        else
        {
            // The requested value is dropped, not written, and all progress returns to defaults.
            Gdx.app.log(LOG, "Preferences file is HACKED! Reset preferences is started...");
            initializePreferences();
            // The reset generates a new random key; without reloading the cache, later reads would
            // decode with the old key and return garbled text.
            initializeCryptoCache();
        }
    }

    private boolean isFirstRun(Preferences preferences)
    {
        // Preferences.get() returns a map of all entries, so a file that exists but holds nothing
        // also counts as a first run.
        return preferences.get().isEmpty();
    }

    private void initializePreferences()
    {
        getPrefs().clear();

        getChecksum().clear();

        SecureRandom random = new SecureRandom();
        // These locals shadow the String fields, so the fields are not set here.
        // Math.abs(Integer.MIN_VALUE) stays negative, giving "-2147483648"; it still works as a
        // key because only its bytes are used.
        int cryptoKeyValue = Math.abs(random.nextInt());
        int SHASaltValue = Math.abs(random.nextInt());

        getPrefs().putString(XORer.encode(BUILD, String.valueOf(cryptoKeyValue)), XORer.encode(Constants.GAME_VERSION, String.valueOf(cryptoKeyValue)));

        getPrefs().putString(XORer.encode(CRYPTOKEY, BolidRacing.LOG), XORer.encode(String.valueOf(cryptoKeyValue), BolidRacing.LOG));
        getPrefs().putString(XORer.encode(SHASALT, BolidRacing.LOG), XORer.encode(String.valueOf(SHASaltValue), BolidRacing.LOG));

        getPrefs().putString(XORer.encode(SOUND_ENABLE, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(true), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(RATING_DONE, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(false), String.valueOf(cryptoKeyValue)));

        getPrefs().putString(XORer.encode(B1_LOCKED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(false), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B2_LOCKED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(true), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B3_LOCKED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(true), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B4_LOCKED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(true), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B5_LOCKED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(true), String.valueOf(cryptoKeyValue)));

        getPrefs().putString(XORer.encode(B1_SPEED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(1f), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B2_SPEED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(1.125f), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B3_SPEED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(1.25f), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B4_SPEED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(1.375f), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B5_SPEED, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(1.5f), String.valueOf(cryptoKeyValue)));

        getPrefs().putString(XORer.encode(B1_BEST, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B2_BEST, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B3_BEST, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B4_BEST, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B5_BEST, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));

        getPrefs().putString(XORer.encode(B1_FINISH, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B2_FINISH, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B3_FINISH, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B4_FINISH, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));
        getPrefs().putString(XORer.encode(B5_FINISH, String.valueOf(cryptoKeyValue)), XORer.encode(String.valueOf(0), String.valueOf(cryptoKeyValue)));

        // The flush must come before hashing, because generateHash reads the file from disk, not
        // from memory.
        getPrefs().flush();

        // String.valueOf(SHASaltValue) is the same string that initializeCryptoCache later loads,
        // so putValue's first comparison matches this hash.
        getChecksum().putString(CHECKSUM, HASHer.generateHash(PREFS_FILENAME, String.valueOf(SHASaltValue)));
        getChecksum().flush();
    }

    private void initializeCryptoCache()
    {
        cryptoKeyValue = XORer.decode(getPrefs().getString(XORer.encode(CRYPTOKEY, BolidRacing.LOG)), BolidRacing.LOG);
        SHASaltValue = XORer.decode(getPrefs().getString(XORer.encode(SHASALT, BolidRacing.LOG)), BolidRacing.LOG);
    }

    private static class HASHer
    {
        /**
         * Reads the backing file directly from platform storage, because the Preferences API
         * exposes entries but not the bytes it wrote.
         */
        private static String generateHash(String filename, String salt)
        {
            MessageDigest messageDigest = null;
            String data = null;
            switch (Gdx.app.getType())
            {
                // On Android the file is taken from shared_prefs/<name>.xml, a sibling of the
                // local storage directory; on desktop it is read from .prefs/<name> in external
                // storage.
                case Android:
                    String local = Gdx.files.getLocalStoragePath();
                    String androidPath = Gdx.files.local(local).parent().path();
                    FileHandle androidPlatform = new FileHandle(androidPath + "/shared_prefs/" + filename + ".xml");
                    data = androidPlatform.readString();
                    break;
                case Desktop:
                    FileHandle desktopPlatform = Gdx.files.external(".prefs/" + filename);
                    data = desktopPlatform.readString();
                    break;
                // On other platforms data stays null and only the salt is hashed, so the check
                // passes whenever the salt is unchanged.
                default:
                    break;
            }
            try
            {
                messageDigest = MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException e)
            {
                // After a failed lookup messageDigest stays null, and the method returns the
                // Base64 of an empty array.
                Gdx.app.error(LOG, "Error initializing SHA1 message digest", e);
                Gdx.app.exit();
            }

            if (messageDigest != null)
            {
                // The salt goes in first; digest(bytes) then adds the file bytes and finishes,
                // producing 20 bytes that Base64 turns into 28 characters.
                messageDigest.update(salt.getBytes());
            }
            byte[] hashBytes = new byte[0];
            if (messageDigest != null)
            {
                hashBytes = messageDigest.digest(data != null ? data.getBytes() : new byte[0]);
            }
            return new String(Base64Coder.encode(hashBytes));
        }

        private static boolean isHashValid(String filename, String salt, String currentHash)
        {
            String generatedHash = generateHash(filename, salt);
            // A missing checksum entry reads as an empty string and never equals a 28-character
            // hash, so it always fails.
            return generatedHash.equals(currentHash);
        }
    }

    private static class XORer
    {
        /**
         * XOR is its own inverse, so decode reverses encode when given the same key; both use the
         * platform default charset for bytes.
         */
        private static String encode (String text, String cryptoKey) {
            return base64Encode(xorWithKey(text.getBytes(), cryptoKey.getBytes()));
        }

        private static String decode (String text, String cryptoKey) {
            return new String(xorWithKey(base64Decode(text), cryptoKey.getBytes()));
        }

        private static byte[] xorWithKey (byte[] data, byte[] key) {
            byte[] out = new byte[data.length];

            for (int i = 0; i < data.length; i++) {
                // The key repeats cyclically: with a 2-byte key, data byte 5 uses key byte 5 % 2 =
                // 1. An empty key throws ArithmeticException for any non-empty data.
                out[i] = (byte) (data[i] ^ key[i % key.length]);
            }

            return out;
        }

        private static String base64Encode (byte[] text) {
            return new String(Base64Coder.encode(text));
        }

        private static byte[] base64Decode (String text) {
            return Base64Coder.decode(text);
        }

    }

}
