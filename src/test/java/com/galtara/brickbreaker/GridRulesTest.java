package com.galtara.brickbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridRulesTest {
	private static Grid newGrid() {
		Device.toMenu();
		return new Grid(new Gfx(), Resources.sfx, 9, 7, 480, 1, 0, "");
	}

	@Test
	public void savedGridsComeBackAsTheyWereOverAnyOldGrid() {
		Grid grid = newGrid();
		String saved = PlayingTest.grid("1 0 BRICK:7", "1 2 BUMPER_TL:3", "1 3 STAR:0", "1 5 SKULL:0", "1 6 BUMPER_BR:12");
		grid.reset(5, 0, saved);
		assertEquals(saved, grid.write());
		assertEquals(5, grid.getItemCount());
		grid.reset(5, 0, PlayingTest.grid());
		assertTrue(grid.empty());
	}

	@Test
	public void downshiftSignalsALossOnlyWhenABlockReachesTheBottomRow() {
		Grid grid = newGrid();
		grid.reset(5, 1, PlayingTest.grid("6 3 BRICK:9"));
		assertFalse(grid.downshift(5));
		assertEquals("BRICK:9", grid.write().split(",")[7 * 7 + 3]);
		assertTrue(grid.downshift(5));
		// a skull counts as taken: it dies where it is instead of reaching the bottom
		grid.reset(5, 1, PlayingTest.grid("7 3 SKULL:0"));
		assertFalse(grid.downshift(5));
	}

	@Test
	public void gridMatrixCountsItsFilledCells() {
		GridMatrix<String> m = new GridMatrix<String>(2, 3);
		m.set(0, 0, "a");
		m.set(1, 2, "b");
		m.set(1, 2, "c");
		assertEquals(2, m.getItemCount());
		m.set(0, 0, null);
		m.set(0, 1, null);
		assertEquals(1, m.getItemCount());
	}

	@Test
	public void circlesCollideWithBlockPolygonsAndArePushedOutAlongTheNearestAxis() {
		Vector2[] square = {new Vector2(0, 0), new Vector2(10, 0), new Vector2(10, 10), new Vector2(0, 10)};
		Collisions.Info info = new Collisions.Info();
		// a circle overlapping the bottom edge by 2 is pushed straight down by 2
		assertTrue(Collisions.circleVsPoly(info, 5, -1, 3, square));
		assertEquals(0, info.nx, 1e-4);
		assertEquals(1, info.ny, 1e-4);
		assertEquals(-2, info.mty, 1e-4);
		assertFalse(Collisions.circleVsPoly(info, 5, -4, 3, square));
		// the corner gap: near both edges' lines but off the corner
		assertFalse(Collisions.circleVsPoly(info, -2.5f, -2.5f, 3, square));
		Vector2[] triangle = {new Vector2(0, 0), new Vector2(10, 0), new Vector2(10, 10)};
		assertFalse(Collisions.circleVsPoly(info, 1, 8, 3, triangle));
		assertTrue(Collisions.circleVsPoly(info, 4, 3, 3, triangle));
		assertTrue(Collisions.circleVsCircle(0, 0, 3, 0, 2, 2));
		assertFalse(Collisions.circleVsCircle(0, 0, 4, 0, 2, 2));
	}

	@Test
	public void easyRowsGetFewerBricksAndBumpersThanHardRows() {
		Gen gen = new Gen();
		BlockType[][] empty = new BlockType[2][3];
		int[] bricks = new int[2], bumpers = new int[2];
		for (int i = 0; i < 4000; i++) {
			if (gen.pass1(empty, i % 2 == 0) == BlockType.BRICK) bricks[i % 2]++;
			BlockType t = gen.pass2(empty, i % 2 == 0);
			if (t != null && t.name().startsWith("BUMPER")) bumpers[i % 2]++;
		}
		// easy (even i) weighs a brick 1.5 to 1 empty, hard 3 to 1; hard doubles bumpers and empties
		// against the same bonus weights
		assertTrue(bricks[0] + " easy, hard " + bricks[1], bricks[0] < bricks[1]);
		assertTrue(bumpers[0] + " easy, hard " + bumpers[1], bumpers[0] < bumpers[1]);
	}

	@Test
	public void theGeneratorNeverPlacesWhatItsRulesForbid() {
		Gen gen = new Gen();
		assertEquals(1, gen.wrand(new float[]{0, 5, 0}));
		assertEquals(2, gen.wrand(new float[]{0, 0, 0}));
		for (int i = 0; i < 300; i++) {
			// a bumper never sits on the same bumper, nor a bottom-left or top-left one right of a brick
			BlockType[][] onBumper = {{null, null, null}, {null, BlockType.BUMPER_TL, null}};
			assertNotEquals(BlockType.BUMPER_TL, gen.pass2(onBumper, i % 2 == 0));
			BlockType[][] rightOfBrick = {{BlockType.BRICK, null, null}, {null, null, null}};
			BlockType t = gen.pass2(rightOfBrick, i % 2 == 0);
			assertTrue(String.valueOf(t), t != BlockType.BUMPER_TL && t != BlockType.BUMPER_BL);
		}
	}
}
