package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, which no registry here serves: a client is connected while
 * the player is signed in.
 */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
