/*
 * Keeps a capped, pooled set of explosion particles: spawnExplosion fills it in bursts, logic
 * advances each particle and returns dead ones to the pool, and draw renders the ones still alive.
 * counter mirrors the list length so add can tell when the cap is reached, and every removal path
 * decrements it and frees the particle together.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.PooledLinkedList;

public class ExplosionList {

	private PooledLinkedList<ExplosionParticle> list;
	private TextureRegion glow, chunk;
	private Pool<ExplosionParticle> pool;
	private int max, counter;

	public ExplosionList(int max) {
		this.counter = 0;
		this.max = max;
		glow = Resources.atlas.findRegion("particle");
		chunk = Resources.atlas.findRegion("particle2");
		pool = new Pool<ExplosionParticle>(max, max) {
			@Override
			protected ExplosionParticle newObject() {
				return new ExplosionParticle();
			}
		};
		list = new PooledLinkedList<ExplosionParticle>(max);
	}

	/**
	 * Called once per new particle; when max particles already exist, the head of the list is
	 * freed and reused, which is the oldest because add appends at the tail.
	 */
	private ExplosionParticle add() {
		if (counter >= max) {
			// list is full: recycle the oldest particle
			list.iter();
			pool.free(list.next());
			list.remove();
			counter--;
		}
		counter++;
		ExplosionParticle t = pool.obtain();
		list.add(t);
		return t;
	}

	public void draw(Batch batch) {
		list.iter();
		ExplosionParticle p;
		while ((p = list.next()) != null) {
			if (p.alpha > 0) {
				// Color channels are scaled by alpha while batch alpha stays 1, so fading darkens
				// the tint; the batch keeps the last particle's color after the loop.
				batch.setColor(p.r * p.alpha, p.g * p.alpha, p.b * p.alpha, 1);
				// An origin of (rad, rad) rotates the 2*rad square about its center, which sits at
				// (x, y).
				batch.draw(p.reg, p.x - p.rad, p.y - p.rad, p.rad, p.rad,
						p.rad * 2, p.rad * 2, 1, 1, p.ang);
			}
		}
	}

	public void spawnExplosion(float x, float y, float r, float g, float b) {
		// Each burst adds 30 particles; with max below 30, earlier particles of the same burst are
		// recycled.
		for (int i = 0; i < 30; i++) {
			// choose particle type
			boolean isChunk = Math.random() < 0.4;

			// randomized velocity
			float ang = (float) Math.random();
			float speed = 250 + (float) Math.random() * 150;
			float vx = (float) Math.cos(ang * Math.PI * 2) * speed;
			float vy = (float) Math.sin(ang * Math.PI * 2) * speed;

			// randomized initial position
			float px = x - 15 + (float) Math.random() * 30;
			float py = y - 15 + (float) Math.random() * 30;

			// add and initialize particle
			ExplosionParticle p = add();
			// rad 0 is overwritten below by a per-type size.
			p.init(px, py, vx, vy, 0, r, g, b);

			// particle sizes
			p.rad = !isChunk ? 10 + (float) Math.random() * 15 : 1 + 
                        (float) Math.random() * 3;

			// particle image
			p.reg = !isChunk ? glow : chunk;

			// particle rotation
			p.ang = (float) Math.random() * 90f;

			// particle size decrement velocity
			p.radMul = !isChunk ? 0.9f : 0.99f;
		}
	}

	public void logic(float dt) {
		list.iter();
		ExplosionParticle t;
		while ((t = list.next()) != null) {
			t.logic(dt);
			if (t.isDead()) {
				counter--;
				pool.free(t);
				list.remove();
			}
		}
	}

	public void clear() {
		list.iter();
		ExplosionParticle t;
		while ((t = list.next()) != null) {
			counter--;
			pool.free(t);
			list.remove();
		}
	}

}
