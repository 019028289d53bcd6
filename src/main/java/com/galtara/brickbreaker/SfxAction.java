/*
 * A scene2d action that plays one sound on its first act call and finishes once dur seconds have
 * passed.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.scenes.scene2d.Action;

public class SfxAction extends Action {
	private Sfx sfx;
	private Sfx.Id id;
	private float dur;
	private float time;

	public SfxAction(Sfx sfx, Sfx.Id id, float dur) {
		this.sfx = sfx;
		this.id = id;
		this.dur = dur;
		this.time = dur;
	}

	public void restart() {
		time = dur;
	}

	public boolean act(float dt) {
		if(time == dur) {
			sfx.play(id);
		}

		time -= dt;

		return time <= 0;
	}
}
