package com.galtara.services;

/**
 * The game's platform calls in one place, in the style of Ads. Nothing installs another Service,
 * so the default one hands each call on to the service the launcher set for it.
 */
public class Platform {

	public interface Service {
		void sendHighscore(int highscore);

		void share();

		void rate();

		void leaderboards();

		void adsFree(processResult result);
	}

	/**
	 * Told whether the request went through, e.g. true once ads-free is bought.
	 */
	public interface processResult {
		void onResult(Boolean success);
	}

	private static Service sService;

	public static Service getService() {
		if(sService == null) {
			sService = new Default();
		}
		return sService;
	}

	public static class Default implements Service {

		@Override
		public void sendHighscore(int highscore) {
			LeaderboardService.submitScore(highscore);
		}

		@Override
		public void share() {
			Social.share();
		}

		@Override
		public void rate() {
			Rate.rate();
		}

		@Override
		public void leaderboards() {
			LeaderboardService.showLeaderboards();
		}

		@Override
		public void adsFree(processResult result) {
			PurchaseService.purchase(PurchaseService.PurchaseItems.FREE_ADS, result);
		}
	}
}
