/*
 * Declares two calls, one to load an interstitial ad and one to show it.
 */
package com.company.bolidracing.interfaces;

public interface AdMob {
    void loadInterstitial();
    void showInterstitial();
}
