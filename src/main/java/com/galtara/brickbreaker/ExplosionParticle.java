/*
 * Holds the motion state of one explosion particle: init sets position, velocity and tint and
 * resets alpha, and each logic call fades it over about one second while it falls, shrinks and
 * spins.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ExplosionParticle {
	public float x, y, vx, vy, r, g, b, alpha, rad;
	
	// particle rotation
	public float ang, rotDir;
	
	// particle image
	public TextureRegion reg;
	
	// particle size change speed
	public float radMul;

	public ExplosionParticle() {
		this.radMul = 0.9f;
	}

	public void reset() {
		alpha = 1;
	}
	
	public void init(float x, float y, float vx, float vy, float rad, float r,
			float g, float b) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.r = r;
		this.g = g;
		this.b = b;
		this.rad = rad;
		this.alpha = 1;
		rotDir = Math.random() < 0.5 ? -1 : 1;
	}

	public void logic(float dt) {
		alpha = Math.max(alpha - 1 * dt, 0);
		// The shrink factor applies once per call, not per second, so shrink speed follows the
		// frame rate.
		rad *= radMul;
		vy -= 500 * dt;
		x += vx * dt;
		y += vy * dt;		
		ang += rotDir * 600 * dt;
	}

	public boolean isDead() {
		return alpha <= 0 || rad <= 0;
	}

}
