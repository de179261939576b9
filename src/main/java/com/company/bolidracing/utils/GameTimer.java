/*
 * Measures elapsed race time in milliseconds and leaves out time spent paused. start() sets the
 * origin only once. pause() and resume() bracket each pause and add its length to a running total.
 * stop() freezes the end point, and getElapsedTime() subtracts the paused total from whichever end
 * point applies.
 */
package com.company.bolidracing.utils;

import com.badlogic.gdx.utils.TimeUtils;

public class GameTimer {
    private long startTime;
    private long pauseTimeStart;
    private long pauseTimeEnd;
    private long pauseTimeDelta;
    private long stopTime;
    private boolean start;
    private boolean pause;
    private boolean stop;

    public void start() {
        if (!start) {
            start = true;
            startTime = TimeUtils.millis();
        }
    }

    //  Pause
    public void pause() {
        if (!pause && !stop) {
            pause = true;
            pauseTimeStart = TimeUtils.millis();
        }
    }

    //  Resume
    public void resume() {
        if (pause && !stop) {
            pause = false;
            pauseTimeEnd = TimeUtils.millis();
            pauseTimeDelta += (pauseTimeEnd - pauseTimeStart);
        }
    }

    //  Stop
    public void stop() {
        // Stopping while paused freezes the time at the moment the pause began, so the open pause
        // span is never counted.
        if (pause) {
            stopTime = pauseTimeStart;
        } else if (!stop) {
            stopTime = TimeUtils.millis();
        }
        stop = true;
        pause = false;
    }

    public long getElapsedTime() {
        // Example: started at 0, paused from 5000 to 7000, then read at 10000, this gives 10000 −
        // 2000 = 8000 ms.
        return stop ? stopTime - startTime - pauseTimeDelta
                : pause ? pauseTimeStart - startTime - pauseTimeDelta
                : TimeUtils.timeSinceMillis(startTime) - pauseTimeDelta;
    }

    public boolean isStart() {
        return start;
    }
}
