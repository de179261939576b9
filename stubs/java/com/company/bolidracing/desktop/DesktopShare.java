package com.company.bolidracing.desktop;

import com.badlogic.gdx.Gdx;
import com.company.bolidracing.interfaces.Share;

/**
 * Stand-in for the share sheet on the desktop, where there is none: the shared text is logged.
 */
public class DesktopShare implements Share {
    public static final String LOG = DesktopShare.class.getName();

    @Override
    public void share(String title, String subject, String text) {
        Gdx.app.log(LOG, title + " | " + subject + " | " + text);
    }
}
