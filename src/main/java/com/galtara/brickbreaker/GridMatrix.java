/*
 * Fixed-size 2D grid that counts its non-null cells; itemCount stays correct only while all writes
 * go through set, since data is reachable within the package.
 */
package com.galtara.brickbreaker;

import java.lang.reflect.Array;

public class GridMatrix<T> {
	T[][] data;
	int itemCount = 0;

	@SuppressWarnings("unchecked")
	public GridMatrix(int rows, int cols) {
		data = (T[][]) Array.newInstance(Object.class, rows, cols);
	}

	public int getItemCount() {
		return itemCount;
	}

	public void set(int row, int col, T value) {
		final T orig = data[row][col];
		data[row][col] = value;
		if (value == null && orig != null) {
			itemCount--;
		} else if (orig == null && value != null) {
			itemCount++;
		}
	}

	public T get(int row, int col) {
		return data[row][col];
	}

}
