/*
 * Desktop entry point that opens a 960 by 540 window titled BolidRacing and runs the game with the
 * desktop ad, sign-in and share implementations.
 */
package com.company.bolidracing.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.company.bolidracing.BolidRacing;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("BolidRacing");
        config.setWindowedMode(960, 540);
        new Lwjgl3Application(new BolidRacing(new DesktopAdMob(), new DesktopGPGS(), new DesktopShare()), config);
    }
}
