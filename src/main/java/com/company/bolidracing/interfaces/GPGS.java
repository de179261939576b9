/*
 * Declares the calls that sign a player in and out, read and set the auto sign-in and prompt
 * flags, show achievements and leaderboards, and unlock achievements or submit scores by id.
 */
package com.company.bolidracing.interfaces;

public interface GPGS {
    boolean isSignedIn();
    void signIn();
    void signOut();
    boolean isAutoSignIn();
    void setAutoSignIn(boolean autoSignIn);
    boolean isSignInPrompt();
    void setSignInPrompt(boolean signInPrompt);
    void showAchievements();
    void showLeaderboards();
    void unlockAchievement(String id);
    void submitScore(String id, long score);
}
