package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games, which no registry here serves: leaderboards and achievements
 * kept in memory instead of on a server. The screens that show them are intents that carry what
 * is kept as extras.
 */
public final class Games {
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private Games() {
    }

    public static final class LeaderboardsApi {
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        private final Map<String, Long> scores = new LinkedHashMap<>();

        private LeaderboardsApi() {
        }

        /**
         * The scores are race times, so each leaderboard keeps the lowest one submitted.
         */
        public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Long best = scores.get(leaderboardId);
            if (best == null || score < best) scores.put(leaderboardId, score);
        }

        public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
            for (Map.Entry<String, Long> score : scores.entrySet()) {
                intent.putExtra(score.getKey(), score.getValue().longValue());
            }
            return intent;
        }
    }

    public static final class AchievementsApi {
        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        private final Set<String> unlocked = new LinkedHashSet<>();

        private AchievementsApi() {
        }

        public synchronized void unlock(GoogleApiClient apiClient, String achievementId) {
            unlocked.add(achievementId);
        }

        public synchronized Intent getAchievementsIntent(GoogleApiClient apiClient) {
            Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
            for (String achievementId : unlocked) {
                intent.putExtra(achievementId, true);
            }
            return intent;
        }
    }
}
