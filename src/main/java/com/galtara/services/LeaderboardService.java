package com.galtara.services;

/**
 * Static facade over the leaderboard Service that the launcher sets.
 */
public class LeaderboardService {

	public interface Service {
		void submitScore(int score);

		void showLeaderboards();
	}

	private static Service sService;

	public static void setService(Service service) {
		sService = service;
	}

	public static void submitScore(int score) {
		sService.submitScore(score);
	}

	public static void showLeaderboards() {
		sService.showLeaderboards();
	}
}
