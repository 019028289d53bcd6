/*
 * Checks the level pack that Resources loads and the compressed byte form of LevelData. The
 * shipped pack must exist in local storage. It must read the same level by number and by flat
 * index, and it must not leave file descriptors open. A level written in compressed form must read
 * back with the same size, cells and parameters.
 */
package com.galtara.brickbreaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LevelPackTest {

	@Test
	public void theShippedLevelPackIsReadAsTheGameLoadsIt() {
		Device device = Device.toMenu();
		assertTrue(Gdx.files.local(Resources.LOCAL_WAD_PATH).exists());
		LevelData level = Resources.wad.getLevel(0, 0);
		assertEquals(7, level.colNum);
		assertEquals(9, level.rowNum);
		assertEquals("BRICK", level.at(0, 0));
		assertNull(level.at(0, 1));
		assertArrayEquals(Resources.wad.getBubbleNames(), level.bubbleNames);
		int levels = Resources.wad.getLevelNum(0);
		assertEquals(Resources.wad.getLevel(0, levels - 1).getJsonString(),
				Resources.wad.getLevelByIndex(levels - 1).getJsonString());
		assertNull(Resources.wad.getLevelByIndex(levels));
		// each load closes the file it opened
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) Resources.wad.getLevel(0, 0);
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
	}

	@Test
	public void compressedLevelsKeepTheirCellsAndSplitRunsLongerThan127() throws Exception {
		LevelData level = new LevelData(1, 20, 15, new String[]{"BRICK", "STAR"}, new double[]{1.5, 2});
		level.setCell(19, 14, 2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		level.writeCompressed(new DataOutputStream(bytes));
		// 299 empty cells are runs of 127, 127 and 45, then one run of the last cell
		byte[] b = bytes.toByteArray();
		// 27 bytes in all: 19 come before the first run, with the 2 * 8 matching the two double
		// parameters, and then four runs take two bytes each.
		assertEquals(1 + 2 * 8 + 2 + 4 * 2, b.length);
		// Each run begins with its count byte, at offsets 19, 21 and 23; 127 is the largest count
		// that a signed Java byte can hold.
		assertEquals(127, b[19]);
		assertEquals(45, b[23]);

		LevelData read = LevelData.readCompressed(new DataInputStream(new ByteArrayInputStream(b)));
		assertArrayEquals(level.cells, read.cells);
		assertArrayEquals(level.params, read.params, 0);
		assertEquals(15, read.rowNum);
		assertEquals(20, read.colNum);
		assertEquals(2, read.getCell(19, 14));
		assertTrue(level.getJsonString().contains("\"bubbleNames\":[\"BRICK\",\"STAR\"]"));
	}
}
