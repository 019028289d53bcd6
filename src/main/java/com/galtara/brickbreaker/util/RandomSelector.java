/*
 * Hands out the items of a copied array in random order without repeats, swapping each pick past a
 * shrinking bound. again() refills the pool.
 */
package com.galtara.brickbreaker.util;

import com.badlogic.gdx.utils.Array;

public class RandomSelector<T> {
	private Array<T> items;
	private int bound;
	private T lastGiven;
	
	public RandomSelector(Array<T> objects) {
		reset(objects);
	}
	
	public void reset(Array<T> objects) {
		items = new Array<T>(objects);
		bound = items.size;
		lastGiven = null;
	}
	
	public T get() {
		if(bound < 1) {
			return null;
		}
		int index = (int)(Math.random() * bound);
		T selected = items.get(index);
		// A pick equal to the previous one moves to the next slot, wrapping around.
		if(selected == lastGiven) {
			index ++;
			index %= bound;
			selected = items.get(index);
		}
		
		items.set(index, items.get(bound - 1));
		items.set(bound - 1, selected);
		
		bound --;
		
		lastGiven = selected;
		return selected;
	}
	
	public void again() {
		bound = items.size;
	}
		
}
