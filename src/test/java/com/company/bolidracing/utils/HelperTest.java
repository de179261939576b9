/*
 * Checks Helper's formatting of millisecond times as minutes, seconds and hundredths, and the set
 * of lane centres generateRandomLane gives for each bolid lane.
 */
package com.company.bolidracing.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HelperTest {

    @Test
    public void timesShowMinutesSecondsAndHundredthsCappedAt99() {
        // 83456 ms is 1 min 23.456 s, and its hundredths round to 46.
        assertEquals("1:23,46", Helper.longToGameTimeFormat(83456));
        assertEquals("0:00,00", Helper.longToGameTimeFormat(0));
        // 59999 ms would round up to a full minute, but the hundredths stop at 99.
        assertEquals("0:59,99", Helper.longToGameTimeFormat(59999));
        // Minutes are not wrapped into hours: 720050 ms is 12:00,05.
        assertEquals("12:00,05", Helper.longToGameTimeFormat(720050));
    }

    private static Set<Float> lanesNextTo(int bolidLane) {
        Set<Float> lanes = new HashSet<>();
        // 300 random draws collect every lane the method returns for that bolid lane.
        for (int i = 0; i < 300; i++) lanes.add(Helper.generateRandomLane(bolidLane));
        return lanes;
    }

    @Test
    public void trafficLanesAreTheThreeAroundTheBolidShiftedInAtTheEdges() {
        // Lanes 1 and 2 both give lanes 1 to 3, and lanes 4 and 5 both give lanes 3 to 5, so there
        // are always three lanes that stay on the road.
        assertEquals(new HashSet<>(Arrays.asList(110f, 190f, 270f)), lanesNextTo(1));
        assertEquals(new HashSet<>(Arrays.asList(110f, 190f, 270f)), lanesNextTo(2));
        assertEquals(new HashSet<>(Arrays.asList(190f, 270f, 350f)), lanesNextTo(3));
        assertEquals(new HashSet<>(Arrays.asList(270f, 350f, 430f)), lanesNextTo(4));
        assertEquals(new HashSet<>(Arrays.asList(270f, 350f, 430f)), lanesNextTo(5));
    }
}
