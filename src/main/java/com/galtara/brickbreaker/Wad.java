/*
 * Reads a level file's header once: bubble names as a count plus UTF strings, then for each world
 * a level count and that many int offsets. getLevel reopens the file, seeks to a level's offset,
 * decodes it with LevelData.readCompressed and attaches the shared bubble names. I/O errors are
 * rethrown unchecked.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Wad {
	private FileHandle handle;
	private String[] bubbleNames;

	public static class WorldEntry {
		public int levelNum;
		public int[] offsets;
	}
	private WorldEntry[] dir;
	
	public Wad(FileHandle localFile) {
		this.handle = localFile;
		
		try {
			RandomAccessFile in = new RandomAccessFile(handle.file(), "r");
			bubbleNames = new String[in.readInt()];
			for(int i = 0; i < bubbleNames.length; i++) {
				bubbleNames[i] = in.readUTF();
			}
			dir = new WorldEntry[in.readInt()];
			for(int i = 0; i < dir.length; i++) {
				dir[i] = new WorldEntry();
				dir[i].levelNum = in.readInt();
				dir[i].offsets = new int[dir[i].levelNum];
				for(int j = 0; j < dir[i].levelNum; j++) {
					dir[i].offsets[j] = in.readInt();
				}
			}
			in.close();
		} catch(IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public WorldEntry[] getDir() { return dir; }
	public String[] getBubbleNames() { return bubbleNames; }
	
	public String getContentVersion() {
		return "3";
	}
	
	public LevelData getLevel(int world, int level) {
		try {
			RandomAccessFile in = new RandomAccessFile(handle.file(), "r");
			in.seek(dir[world].offsets[level]);
			
			LevelData data = LevelData.readCompressed(in);
			in.close();
			data.bubbleNames = getBubbleNames();
			return data;
		} catch(IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Walks the worlds and subtracts each level count; with worlds of 10 and 15 levels, index 12
	 * becomes world 1, level 2. An index past all levels returns null.
	 */
	public LevelData getLevelByIndex(int globalIndex) {
		for(int i = 0; i < dir.length; i++) {
			if(dir[i].levelNum > globalIndex) {
				return getLevel(i, globalIndex);
			}
			globalIndex -= dir[i].levelNum;
		}
		return null;
	}
	
	public int getLevelNum(int world) {
		return dir[world].levelNum;
	}
}
