package com.eltetor.formula.racing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU check under Robolectric, which has no EGL to ask: libGDX's test for
 * OpenGL ES 2.0 answers yes, so AndroidLauncher can build its GL view.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
