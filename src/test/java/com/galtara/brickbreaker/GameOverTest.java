/*
 * Drives a game into limbo, the state after a volley brings a block to the bottom row, and checks
 * each way out of it. The ways out are paying 25 stars, watching a rewarded video or letting the
 * countdown run out; once the game is lost, the player can also replay, return to the menu or open
 * the leaderboards. limbo() stores the device in the shared field that every other helper reads,
 * so it has to run first in each test.
 */
package com.galtara.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.galtara.brickbreaker.screens.MainScreen;
import com.galtara.services.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	/**
	 * Index 49 of the 63-cell grid is row 49 / 7 = 7, column 49 % 7 = 0. With 999 hit points the
	 * brick outlives the volley, so the next downshift carries it to row 8.
	 */
	private static final String SURVIVOR = "BRICK:999";
	/**
	 * Answers every rewarded listener at once with the unavailable callback, so limbo offers no
	 * video and only stars can pay.
	 */
	private static final Ads.Service NO_VIDEO = new Ads.Mockup() {
		@Override
		public boolean setRewardedAdListener(String name, Ads.AdRewardedListener listener) {
			listener.onAdImmediateUnAvailable(name);
			return false;
		}
	};
	private Device device;

	/** Plays one volley from a saved grid whose row 7 holds a brick: the downshift puts it on the bottom row. */
	private Game limbo(int stars, int score, Ads.Service ads) {
		device = Device.toMenu();
		// A null service keeps whatever the launch installed, which the video tests depend on.
		if (ads != null) Ads.setService(ads);
		StringBuilder grid = new StringBuilder();
		// Each of the 63 cells is written with a trailing comma, the same shape that
		// PlayingTest.grid() builds.
		for (int i = 0; i < 63; i++) grid.append(i == 49 ? SURVIVOR : "null:0").append(',');
		Prefs.setStars(stars);
		// The middle field is the score the resumed game starts with; countdownRunsOutIntoALoss
		// reads it back as the high score.
		Prefs.setCheckpoint("1;" + score + ";" + grid);
		device.tap("play-btn");
		device.runUntil(() -> device.game() != null, 5);
		device.run(0.3f);
		device.drag(240, 150, 240, 600);
		device.runUntil(() -> device.game().getState() != Game.State.ONGOING, 10);
		assertEquals(Game.State.LIMBO, device.game().getState());
		return device.game();
	}

	private void assertRescued(Game game) {
		// A rescue resumes play and removes the surviving brick, so its token no longer appears in
		// the written grid.
		device.runUntil(() -> game.getState() == Game.State.ONGOING, 3);
		assertFalse(game.grid.write().contains(SURVIVOR));
		device.runUntil(() -> !device.shows("video/ads-video-btn"), 2);
	}

	private void rescueByVideo() {
		Game game = limbo(0, 5, null);
		device.runUntil(() -> device.shows("video/ads-video-btn")
				&& device.find("video/ads-video-btn").getTouchable() == Touchable.enabled, 3);
		// With zero stars the pay button stays untouchable even while the video is offered, and
		// the video costs nothing.
		assertEquals(Touchable.disabled, device.find("video/pay-stars-btn").getTouchable());
		device.tap("video/ads-video-btn");
		assertRescued(game);
		assertEquals(0, Prefs.getStars());
	}

	/** The AdMob stand-in logs each load under "Ads": one at start, one after a shown video closes. */
	private static long rewardedLoads() {
		return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("load rewarded")).count();
	}

	/** With fewer than 25 stars and no video ready the game is lost without a continue. */
	private void loseAtOnce() {
		limbo(0, 7, NO_VIDEO);
		device.runUntil(() -> device.shows("lose/replay-btn"), 3);
		assertEquals(Game.State.LOST, device.game().getState());
	}

	@Test
	public void twentyFiveStarsPayForTheRescue() {
		// 30 stars pay the 25-star rescue and leave 5; since no video is ready, only the pay
		// button is offered.
		Game game = limbo(30, 5, NO_VIDEO);
		device.runUntil(() -> device.shows("video/pay-stars-btn"), 2);
		device.tap("video/pay-stars-btn");
		// a second tap while the layer fades out pays nothing more
		device.tap("video/pay-stars-btn");
		assertRescued(game);
		assertEquals(5, Prefs.getStars());
		assertEquals(5, game.getStars());
	}

	@Test
	public void rewardedVideoRescuesThroughAdmob() {
		rescueByVideo();
		// One load at launch plus one after the watched video closes.
		assertEquals(2, rewardedLoads());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void rewardedVideoRescuesThroughTheMockupInTheEea() {
		rescueByVideo();
		// Under the German locale no rewarded load is logged under Ads, yet the rescue still
		// succeeds.
		assertEquals(0, rewardedLoads());
	}

	@Test
	public void countdownRunsOutIntoALoss() {
		limbo(0, 37, null);
		device.runUntil(() -> device.shows("video/ads-video-btn"), 2);
		// Nothing is tapped, so the countdown alone has to end the game within 20 seconds; losing
		// then stores 37 as the high score, logs it and opens an interstitial.
		device.runUntil(() -> device.shows("lose/replay-btn"), 20);
		assertEquals(Game.State.LOST, device.game().getState());
		assertEquals(37, Prefs.getHighscore());
		assertTrue(ShadowLog.getLogsForTag("GameHelper").stream().anyMatch(l -> l.msg.startsWith("score 37 on")));
		assertTrue(ShadowLog.getLogsForTag("com.heheh.hahah.ads.InterstitialAdListener").stream().anyMatch(l -> l.msg.equals("onAdOpened")));
	}

	@Test
	public void replayStartsAFreshGame() {
		loseAtOnce();
		device.tap("lose/replay-btn");
		device.runUntil(() -> !device.shows("lose/replay-btn"), 2);
		assertEquals(Game.State.ONGOING, device.game().getState());
		assertFalse(device.game().grid.write().contains(SURVIVOR));
		// The fresh game starts at score 1 rather than the lost game's 7.
		assertEquals(1, device.game().getScore());
	}

	@Test
	public void menuButtonReturnsToTheMainScreen() {
		loseAtOnce();
		device.tap("lose/menu-btn");
		device.runUntil(() -> device.screen() instanceof MainScreen, 2);
	}

	@Test
	public void scoreButtonOpensTheLeaderboards() {
		loseAtOnce();
		device.tap("lose/score-btn");
		assertTrue(device.started.stream().anyMatch(i -> "com.google.android.gms.games.VIEW_LEADERBOARDS".equals(i.getAction())));
	}
}
