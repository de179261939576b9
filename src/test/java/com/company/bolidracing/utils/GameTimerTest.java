/*
 * Checks that GameTimer counts only running time: time between pause and resume is left out, and
 * stopping while paused ends the time where the pause began, with no later resume adding to it.
 */
package com.company.bolidracing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTimerTest {

    @Test
    public void pausesAreLeftOutOfTheTime() throws InterruptedException {
        GameTimer timer = new GameTimer();
        timer.start();
        Thread.sleep(50);
        timer.pause();
        Thread.sleep(400);
        timer.resume();
        Thread.sleep(50);
        timer.pause();
        Thread.sleep(400);
        timer.resume();
        timer.stop();
        long time = timer.getElapsedTime();
        // About 100 ms ran and 800 ms were paused, so the bounds allow for sleep jitter while
        // proving the pauses were left out.
        assertTrue(time >= 100);
        assertTrue(time < 400);
    }

    @Test
    public void stoppingWhilePausedEndsTheTimeWhereThePauseBegan() throws InterruptedException {
        GameTimer timer = new GameTimer();
        timer.start();
        Thread.sleep(50);
        timer.pause();
        long paused = timer.getElapsedTime();
        Thread.sleep(400);
        timer.stop();
        assertEquals(paused, timer.getElapsedTime());
        // After a stop, resuming and stopping again leaves the time where it was.
        timer.resume();
        Thread.sleep(20);
        timer.stop();
        assertEquals(paused, timer.getElapsedTime());
    }
}
