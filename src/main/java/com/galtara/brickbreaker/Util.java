/*
 * Static helpers for integer math, HSV colors, random numbers and a virtual screen size stretched
 * to the window's aspect ratio.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class Util {
	/**
	 * Keeps the result in 0..n-1 for negative a; mod(-1, 5) gives 4 where -1 % 5 gives -1.
	 */
	public static int mod(int a, int n) {
		int r = a % n;
		return r < 0 ? r + n : r;
	}
	
	public static double clamp(double x, double min, double max) {
		return x < min ? min : x > max ? max : x;
	}
	
	public static double squaredDist(double x1, double y1, double x2, double y2) {
		double a = x1 - x2;
		double b = y1 - y2;
		return a*a + b*b;
	}
	
	/** Converts the input colorspace from HSV to RGB. */
	public static void hsvToRgb(Color c, float h, float s, float v) {
		// Splits h into six sectors; h must lie below 1, because h = 1 gives i = 6 and throws. For
		// example h = 0.5, s = 1, v = 1 gives i = 3, f = 0, p = 0, q = 1 and cyan (0, 1, 1).
		int i = (int)(h * 6);
		float f = h * 6 - i;
		float p = v * (1 - s);
		float q = v * (1 - f * s);
		float t = v * (1 - (1 - f) * s);

		switch(i) {
		case 0:
			 c.set(v, t, p, 1);
			 break;
		case 1:
			 c.set(q, v, p, 1);
			 break;
		case 2:
			 c.set(p, v, t, 1);
			 break;
		case 3:
			 c.set(p, q, v, 1);
			 break;
		case 4:
			 c.set(t, p, v, 1);
			 break;
		case 5:
			c.set(v, p, q, 1);
			break;
		default:
			throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + h + ", " + s + ", " + v);
		}
	}
	
	/** Converts the input colorspace from HSV to RGB. */
	public static Color colorFromHsv(float h, float s, float v) {
		Color c = new Color();
		hsvToRgb(c, h, s, v);
		return c;
	}
	
	public static int randi(int from, int to) {
		return (int)(from + (to - from) * Math.random());
	}
	
	/** returns random integer between 0 and to-1 */
	public static int randi(int to) {
		return (int)(to * Math.random());
	}
	
	/**
	 * Sums three uniform values in [-1, 1], whose variance is 1, so the result has the given stdev
	 * but never leaves mean ± 3·stdev.
	 */
	public static double normRand(double mean, double stdev) {
		double rand = 
				2 * Math.random() - 1 +
				2 * Math.random() - 1 +
				2 * Math.random() - 1;
		return mean + rand * stdev;
	}
	
	public static float actualWidth() {
		float aspect = (float)Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
		// Above an aspect of 0.6 the height stays ideal and the width grows; a 1080×1920 window
		// (0.5625) keeps the ideal width.
		return aspect > 0.6f ? Consts.IDEAL_SCR_H * aspect : Consts.IDEAL_SCR_W;
	}
	
	public static float actualHeight() {
		float invAspect = (float)Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		return invAspect > 1f/0.6f ? Consts.IDEAL_SCR_W * invAspect : Consts.IDEAL_SCR_H;
	}
}
