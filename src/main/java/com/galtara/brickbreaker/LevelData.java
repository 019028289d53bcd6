/*
 * Holds one level's grid and parameters and saves it as JSON or in a compact binary form. cells is
 * row-major, with index row * colNum + col, and each value n > 0 names bubbleNames[n - 1].
 * readCompressed restores only params, sizes and cells, leaving version and bubbleNames unset.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LevelData {

	public LevelData(int version, int colNum, int rowNum,
			String[] bubbleNames, double[] params) {
		super();
		this.version = version;
		this.colNum = colNum;
		this.rowNum = rowNum;
		this.bubbleNames = bubbleNames.clone();
		this.params = params.clone();
		// New cells are 0, which at() treats as no block.
		cells = new int[this.colNum * this.rowNum];
	}

	public LevelData() {
	}

	public int version;
	// column count, row count
	public int colNum,rowNum;
	// 0 means no block, 1 means block at index 0
	public int[] cells;
	// mapping tables
	public String[] bubbleNames;
	// parameters
	public double[] params;

	public int getCell(int col, int row) {
		return cells[row * colNum + col];
	}

	public void setCell(int col, int row, int val) {
		cells[row * colNum + col] = val;
	}

	public String at(int col, int row) {
		int n = getCell(col, row);
		return n <= 0 ? null : bubbleNames[n - 1];
	}

	public void write(FileHandle handle) {
		Json json = new Json(JsonWriter.OutputType.json);
		handle.writeString(json.toJson(this), false);
	}

	public void writeCompressed(DataOutputStream out) throws IOException {
		// Layout: one byte for the param count, the doubles, one byte each for rowNum and colNum,
		// then (count, cell) byte pairs, so every count, size and cell value must fit in a byte.
		out.writeByte(params.length);
		for (int i = 0; i < params.length; i++) {
			out.writeDouble(params[i]);
		}
		out.writeByte(rowNum);
		out.writeByte(colNum);
		// run-length encoding: (count, cell) pairs, runs capped at 127
		int cell = cells[0];
		int count = 1;
		for (int i = 1; i < cells.length; i++) {
			// Runs stop at 127 so each count fits a signed byte; cells {0,0,0,2} are written as
			// (3,0) then (1,2).
			if (cells[i] != cell || count >= 127) {
				out.writeByte(count);
				out.writeByte(cell);
				cell = cells[i];
				count = 1;
			} else {
				count++;
			}
		}
		out.writeByte(count);
		out.writeByte(cell);
		// Closes the stream it was given, so callers cannot keep writing to it.
		out.close();
	}

	public void writeCompressed(FileHandle out) throws IOException {
		writeCompressed(new DataOutputStream(new FileOutputStream(out.file())));
	}

	public static LevelData readCompressed(DataInput in) throws IOException {
		LevelData d = new LevelData();
		int counter = 0;
		d.params = new double[in.readByte()];
		for(int i = 0; i<d.params.length; i++){
			d.params[i] = in.readDouble();
		}
		d.rowNum = in.readByte();
		d.colNum = in.readByte();
		d.cells = new int[d.rowNum * d.colNum];
		while (counter < d.rowNum * d.colNum) {
			int count = in.readByte();
			int cell = in.readByte();
			for (int i = 0; i < count; i++) {
				d.cells[counter] = cell;
				counter++;
			}
		}
		return d;
	}

	public String getJsonString() {
		Json json = new Json(JsonWriter.OutputType.json);
		return json.toJson(this);
	}

}
