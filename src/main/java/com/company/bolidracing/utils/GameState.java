/*
 * Names the states a race moves through, from play to completion.
 */
package com.company.bolidracing.utils;

public enum GameState {
    PLAY, PAUSE, RESUME, USER_PAUSE, USER_RESUME, COMPLETE
}
