package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in helper, which no registry here serves. There is no account
 * server: a sign-in the user starts succeeds at once and tells the listener. A player who signed
 * in is connected again at the next start, until disconnect().
 */
public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    private static final String TAG = "GameHelper";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final int requestedClients;
    private GoogleApiClient apiClient;
    private GameHelperListener listener;
    private boolean connectOnStart = true;
    private boolean debugLog;

    public GameHelper(Activity activity, int requestedClients) {
        this.activity = activity;
        this.requestedClients = requestedClients;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        apiClient = new GoogleApiClient();
        debugLog("Set up for clients " + requestedClients + " in " + activity.getClass().getSimpleName());
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        connectOnStart = true;
        connect();
    }

    public void disconnect() {
        if (apiClient.isConnected()) {
            apiClient.disconnect();
            debugLog("Signed out");
        }
    }

    public void onStart(Activity activity) {
        if (connectOnStart && !isSignedIn()) connect();
    }

    public void onStop() {
        // The connection ends with the activity's visible life; onStart connects again.
        if (apiClient.isConnected()) apiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Sign-in never needs a resolution screen here, so there is no result to take.
        debugLog("Activity result " + requestCode + ": " + responseCode);
    }

    private void connect() {
        apiClient.connect();
        debugLog("Signed in");
        listener.onSignInSucceeded();
    }

    private void debugLog(String message) {
        if (debugLog) Log.d(TAG, message);
    }
}
