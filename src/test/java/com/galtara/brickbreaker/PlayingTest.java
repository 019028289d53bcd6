/*
 * Plays the game screen through touches and checks what each gesture and bonus does. This covers
 * aiming and shooting volleys, scoring, the fast-forward and return-balls controls, the pause
 * layer, clearing the grid, resuming from the checkpoint and the exit prompt. play() stores a
 * checkpoint such as "5;1;" plus a grid built by grid(), then presses Play. enterGame() sets the
 * shared game field that cell(), volley(), bonusVolley() and anyBall() all read.
 */
package com.galtara.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galtara.brickbreaker.screens.ExitScreen;
import com.galtara.brickbreaker.screens.GameScreen;
import com.galtara.brickbreaker.screens.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayingTest {
	private Device device;
	private Game game;

	/** Opens the menu, stores the checkpoint (if any) and presses Play. */
	private void play(String checkpoint) {
		device = Device.toMenu();
		if (checkpoint != null) Prefs.setCheckpoint(checkpoint);
		device.tap("play-btn");
		enterGame();
	}

	/** Waits for the game and for its faded curtain to leave. */
	private void enterGame() {
		device.runUntil(() -> device.game() != null && !device.shows("bg-solid"), 5);
		device.run(0.1f);
		game = device.game();
	}

	/** A 9x7 grid in Grid.write()'s form: empty but for cells given as "row col TYPE:hp". */
	static String grid(String... cells) {
		// Cells are numbered row * 7 + column, so "6 3 BRICK:9" lands at index 45; every token
		// keeps a trailing comma, matching Grid.write().
		String[] tokens = new String[63];
		java.util.Arrays.fill(tokens, "null:0");
		for (String cell : cells) {
			String[] c = cell.split(" ");
			tokens[Integer.parseInt(c[0]) * 7 + Integer.parseInt(c[1])] = c[2];
		}
		return String.join(",", tokens) + ",";
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField searches only the object's own runtime class, not its superclasses;
			// a missing field fails the test as an AssertionError.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private String cell(int row, int col) {
		return game.grid.write().split(",")[row * 7 + col];
	}

	/** Shoots at the point and waits until every ball is home. */
	private void volley(float x, float y) {
		int score = game.getScore();
		device.drag(game.cannonX, 150, x, y);
		// In these tests a finished volley raises the score by one, so a higher score or a change
		// of state marks its end; 20 seconds is the cap.
		device.runUntil(() -> game.getScore() > score || game.getState() != Game.State.ONGOING, 20);
	}

	@Test
	public void playOpensTheGameWithGridCharacterCounterAndHud() {
		play(null);
		for (String name : new String[]{"bg/ingame.jpg", "bg/hud.png", "pause-btn", "char/idle", "fast-forward", "return-balls", "\"5\""}) {
			assertTrue(name, device.shows(name));
		}
		assertFalse(game.grid.empty());
		assertEquals(Game.State.ONGOING, game.getState());
	}

	@Test
	public void aVolleyHitsBricksMovesTheCannonShiftsTheGridAndScores() {
		play("5;1;" + grid("1 0 BRICK:2", "1 1 BRICK:2", "1 2 BRICK:2", "1 3 BRICK:2", "1 4 BRICK:2", "1 5 BRICK:2", "1 6 BRICK:2"));
		// Touching down and moving in separate frames lets the aim line be checked before release:
		// some of its points are in use and it is fully opaque.
		device.touch(MotionEvent.ACTION_DOWN, 240, 150);
		device.run(0.1f);
		device.touch(MotionEvent.ACTION_MOVE, 100, 600);
		device.run(0.2f);
		Actor aim = game.aimLine;
		assertTrue((int) field(aim, "used") > 0);
		assertEquals(1, aim.getColor().a, 0);
		device.touch(MotionEvent.ACTION_UP, 100, 600);
		device.runUntil(() -> game.getScore() == 2, 20);
		int hp = 0;
		for (int col = 0; col < 7; col++) {
			String c = cell(2, col);
			hp += c.startsWith("BRICK") ? Integer.parseInt(c.split(":")[1]) : 0;
		}
		// Row 1's seven 2-hp bricks held 14 points in all. After the downshift they sit on row 2,
		// and a total under 14 means some were hit.
		assertTrue("hit bricks shifted down to row 2: " + game.grid.write(), hp < 14);
		// The cannon moves away from its start at x 240, yet the ball count stays at 5.
		assertNotEquals(240, game.cannonX, 0.5f);
		assertEquals(5, game.balls.size);
		device.run(0.3f);
		assertTrue(device.shows("\"5\""));
	}

	@Test
	public void aimingPastTheLimitNeitherAimsNorShoots() {
		play("5;1;" + grid("0 0 BRICK:50"));
		// A touch at 470, 112 starts no aim, and the line stays transparent.
		device.touch(MotionEvent.ACTION_DOWN, 470, 112);
		device.run(0.2f);
		Actor aim = game.aimLine;
		assertEquals(0, aim.getColor().a, 0);
		device.touch(MotionEvent.ACTION_UP, 470, 112);
		device.touch(MotionEvent.ACTION_DOWN, 240, 150);
		device.run(0.1f);
		device.touch(MotionEvent.ACTION_MOVE, 470, 100);
		device.run(0.2f);
		// Dragging nearly flat dims the line to a quarter of full opacity.
		assertEquals(0.25f, aim.getColor().a, 0.01f);
		// the line is held at 85 degrees from straight up
		float[] xs = (float[]) field(aim, "xs"), ys = (float[]) field(aim, "ys");
		float dx = xs[10] - xs[0], dy = ys[10] - ys[0];
		// atan2 of the segment from point 0 to point 10 is measured from the horizontal, so 5
		// degrees is expected here.
		assertEquals(5, Math.toDegrees(Math.atan2(dy, dx)), 0.5);
		device.touch(MotionEvent.ACTION_UP, 470, 100);
		device.run(1);
		assertEquals(0, game.freeBalls);
		// The score is still 1 a second after release, so nothing was fired.
		assertEquals(1, game.getScore());
	}

	private void bonusVolley(String... cells) {
		// Replaces the grid directly with the given cells and lets it settle for 0.4 seconds
		// before shooting straight up.
		game.grid.reset(5, 1, grid(cells));
		device.run(0.4f);
		volley(game.cannonX, 600);
	}

	private boolean anyBall(java.util.function.Predicate<Actor> test) {
		// Each ball is cast through Object to reach Actor's colour and position.
		for (int i = 0; i < game.balls.size; i++) if (test.test((Actor) (Object) game.balls.get(i))) return true;
		return false;
	}

	@Test
	public void bonusesDoWhatTheyAreFor() {
		play(null);
		int stars = Prefs.getStars();
		// The score climbs by one per volley, from 1 after play() to 9 after the scatter volley; a
		// one-up adds a sixth ball.
		bonusVolley("6 3 ONE_UP:0");
		assertEquals(6, game.balls.size);
		bonusVolley("6 3 STAR:0");
		assertEquals(stars + 1, Prefs.getStars());
		assertEquals(stars + 1, game.getStars());

		game.grid.reset(5, 1, grid("6 3 CLONE:0"));
		device.drag(game.cannonX, 150, game.cannonX, 600);
		// A clone adds balls only for the volley: more than six are in flight, and six remain once
		// it ends.
		device.runUntil(() -> game.balls.size > 6, 5);
		device.runUntil(() -> game.getScore() == 4, 20);
		assertEquals(6, game.balls.size);

		game.grid.reset(5, 1, grid("6 3 SHIELD:0"));
		device.drag(game.cannonX, 150, game.cannonX, 600);
		// A shielded ball is recognised by its green channel dropping below 0.1.
		device.runUntil(() -> anyBall(b -> b.getColor().g < 0.1f), 5);
		device.runUntil(() -> game.getScore() == 5, 20);

		// The 999 brick just above the laser at 6 3 blocks the straight shot, so damage to the
		// 50-hp brick must come from the laser. The horizontal case shifts that brick from 6 0 to
		// 7 0, and the vertical case shifts it from 2 3 to 3 3.
		bonusVolley("6 3 HLASER:0", "5 3 BRICK:999", "6 0 BRICK:50");
		assertTrue(cell(7, 0), Integer.parseInt(cell(7, 0).split(":")[1]) < 50);
		bonusVolley("6 3 VLASER:0", "5 3 BRICK:999", "2 3 BRICK:50");
		assertTrue(cell(3, 3), Integer.parseInt(cell(3, 3).split(":")[1]) < 50);

		game.grid.reset(5, 1, grid("6 3 SKULL:0"));
		device.drag(game.cannonX, 150, game.cannonX, 600);
		// A skull removes balls only for the volley, and six are back once it ends.
		device.runUntil(() -> game.balls.size < 6, 5);
		device.runUntil(() -> game.getScore() == 8, 20);
		assertEquals(6, game.balls.size);

		game.grid.reset(5, 1, grid("6 3 SCATTER:0"));
		float[] top = {0};
		device.drag(game.cannonX, 150, game.cannonX, 600);
		device.runUntil(() -> {
			for (int i = 0; i < game.balls.size; i++) top[0] = Math.max(top[0], ((Actor) (Object) game.balls.get(i)).getY());
			return game.getScore() == 9;
		}, 20);
		// Balls aimed at y 600 never rise above 400 once the scatter turns them back.
		assertTrue("balls turned back at the scatter, highest " + top[0], top[0] < 400);
	}

	@Test
	public void fastForwardWhileHeldAndReturnBallsOnceAllAreOut() {
		play("5;1;" + grid("0 3 BRICK:50"));
		// Holding the bottom-left corner doubles the game speed, and only while it is held.
		device.touch(MotionEvent.ACTION_DOWN, 40, 40);
		device.run(0.1f);
		assertEquals(2, game.speed);
		device.touch(MotionEvent.ACTION_UP, 40, 40);
		device.run(0.1f);
		assertEquals(1, game.speed);

		device.drag(game.cannonX, 150, game.cannonX, 600);
		device.tap("return-balls");
		// Return-balls does nothing while balls are still being shot, so gravity stays 0.
		assertEquals(0, game.gravity, 0);
		device.runUntil(() -> game.finishedShooting, 2);
		device.tap("return-balls");
		// Once every ball is out, it pulls them home with gravity 2200 and collisions off; both
		// reset when the volley ends.
		assertEquals(2200, game.gravity, 0);
		assertFalse(game.collisions);
		device.runUntil(() -> game.getScore() == 2, 3);
		assertEquals(0, game.gravity, 0);
		assertTrue(game.collisions);
	}

	@Test
	public void pauseLayerResumesRestartsSwitchesAudioSharesAndOpensTheMenu() {
		play("5;7;" + grid("1 3 BRICK:9"));
		// The checkpoint score of 7 lets the restart below show its reset to 1.
		assertEquals(7, game.getScore());
		device.tap("pause-btn");
		assertEquals(Game.State.PAUSED, game.getState());
		device.tap("audio-on-btn");
		assertFalse(Prefs.getAudioEnabled());
		assertTrue(device.shows("audio-off-btn"));
		device.tap("share-btn");
		assertEquals(Intent.ACTION_CHOOSER, device.started.get(0).getAction());
		device.tap("pause/play-btn");
		assertEquals(Game.State.ONGOING, game.getState());
		device.runUntil(() -> !device.shows("pause/title"), 1);
		device.run(0.1f);

		device.tap("pause-btn");
		device.tap("pause/restart-btn");
		assertEquals(Game.State.ONGOING, game.getState());
		assertEquals(1, game.getScore());
		device.run(0.5f);
		device.tap("pause-btn");
		device.tap("pause/menu-btn");
		device.runUntil(() -> device.screen() instanceof MainScreen, 2);
	}

	@Test
	public void clearingTheGridShowsTheTitleAndTheNextGameResumesFromTheCheckpoint() {
		// A single 1-hp brick at 6 3 is cleared by the straight-up volley.
		play("5;3;" + grid("6 3 BRICK:1"));
		device.drag(game.cannonX, 150, game.cannonX, 600);
		device.runUntil(() -> {
			for (Actor a : game.getChildren()) {
				// The clear is detected as an Image child of the game that draws the
				// gridClearTitle region.
				if (a instanceof Image && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == game.gfx.gridClearTitle) return true;
			}
			return false;
		}, 3);
		device.runUntil(() -> game.getScore() == 4, 20);
		String saved = Prefs.getCheckpoint();
		// The checkpoint is saved when the clearing volley ends with score 4.
		assertTrue(saved, saved.startsWith("5;4;"));

		device.tap("pause-btn");
		device.tap("pause/menu-btn");
		device.runUntil(() -> device.screen() instanceof MainScreen, 2);
		device.tap("play-btn");
		enterGame();
		assertEquals(4, game.getScore());
		// The resumed grid matches the saved one, and the stored checkpoint is emptied once used.
		assertEquals(saved.split(";")[2], game.grid.write());
		assertEquals("", Prefs.getCheckpoint());
	}

	@Test
	public void backOnTheMenuAsksToExitNoPlaysYesExits() {
		device = Device.toMenu();
		// Back on the menu opens the exit prompt; No goes straight into a game, and Yes finishes
		// the launcher.
		device.back();
		device.runUntil(() -> device.screen() instanceof ExitScreen, 1);
		device.tap("exit/no-btn");
		enterGame();
		device.tap("pause-btn");
		device.tap("pause/menu-btn");
		device.runUntil(() -> device.screen() instanceof MainScreen, 2);
		device.back();
		device.runUntil(() -> device.screen() instanceof ExitScreen, 1);
		device.tap("exit/yes-btn");
		assertTrue(device.launcher.isFinishing());
	}
}
