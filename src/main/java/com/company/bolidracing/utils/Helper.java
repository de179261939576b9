/*
 * Static helpers that convert speed units, format race times, and draw random traffic lanes and
 * spawn delays. The lane choice and the delays take their ranges from Constants.
 */
package com.company.bolidracing.utils;

import com.badlogic.gdx.math.MathUtils;

public class Helper {
    private Helper() {
    }

    public static int codeSpeedToGameSpeed(float codeSpeed) {
        // Scales by 200 and rounds, so a code speed of 1.025 becomes game speed 205, the inverse
        // of gameSpeedToCodeSpeed.
        return MathUtils.round(200 * codeSpeed);
    }

    public static float gameSpeedToCodeSpeed(int gameSpeed) {
        return gameSpeed / 200f;
    }

    public static String longToGameTimeFormat(long longTime) {
        long minutes = longTime / 60000;
        long seconds = longTime / 1000 % 60;
        // 995–999 ms rounds to 100 hundredths, so it is clamped to 99 to keep two digits without
        // carrying into the seconds. Example: 83456 ms gives 1, 23 and 46, formatted as 1:23,46.
        long hundredths = Math.round((longTime % 1000) / 10.0);
        hundredths = (hundredths == 100) ? 99 : hundredths;
        return String.format("%d:%02d,%02d", minutes, seconds, hundredths);
    }

    public static float generateRandomLane(int bolidLane) {
        float trafficCarLane;
        int minNumberLane = 0;
        int maxNumberLane = 0;

        // Picks a window of three lanes around the bolid's lane and shifts it inward at the edges:
        // lanes 1 and 2 both give 1–3, and lanes 4 and 5 both give 3–5. Any other input leaves the
        // range at 0–0.
        switch (bolidLane) {
            case 1:
                minNumberLane = 1;
                maxNumberLane = 3;
                break;
            case 2:
                minNumberLane = 1;
                maxNumberLane = 3;
                break;
            case 3:
                minNumberLane = 2;
                maxNumberLane = 4;
                break;
            case 4:
                minNumberLane = 3;
                maxNumberLane = 5;
                break;
            case 5:
                minNumberLane = 3;
                maxNumberLane = 5;
                break;
        }

        // MathUtils.random(int, int) includes both bounds, so each lane in the window can be
        // chosen.
        int generatedNumberLane = MathUtils.random(minNumberLane, maxNumberLane);

        switch (generatedNumberLane) {
            case 1:
                trafficCarLane = Constants.LANE1;
                break;
            case 2:
                trafficCarLane = Constants.LANE2;
                break;
            case 3:
                trafficCarLane = Constants.LANE3;
                break;
            case 4:
                trafficCarLane = Constants.LANE4;
                break;
            case 5:
                trafficCarLane = Constants.LANE5;
                break;
            // Reached only when bolidLane is outside 1–5, and the method then returns position 0.
            default:
                trafficCarLane = 0;
        }
        return trafficCarLane;
    }

    public static float generateTrafficCarSpawnTime(float currentSpeed) {
        // Faster play shortens the delay: at speed 2 a car spawns every 0.75 to 1.5 seconds.
        float minSpawnTime = Constants.TRAFFIC_CAR_SPAWN_TIME_MIN / currentSpeed;
        float maxSpawnTime = Constants.TRAFFIC_CAR_SPAWN_TIME_MAX / currentSpeed;
        return MathUtils.random(minSpawnTime, maxSpawnTime);
    }

    public static float generateN2OSpawnTime() {
        return MathUtils.random(Constants.N2O_SPAWN_TIME_MIN, Constants.N2O_SPAWN_TIME_MAX);
    }
}
