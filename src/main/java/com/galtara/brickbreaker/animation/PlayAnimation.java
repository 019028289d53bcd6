/*
 * Plays a frame animation on an actor as a timed action: the first key frame on begin, then the
 * frame for each elapsed fraction.
 */
package com.galtara.brickbreaker.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class PlayAnimation extends TemporalAction {

	private AtlasRegionActor target;
	private Animation<TextureAtlas.AtlasRegion> anim;
	
	public PlayAnimation(AtlasRegionActor target, Animation<TextureAtlas.AtlasRegion> anim, float duration) {
		this.target = target;
		this.anim = anim;
		setDuration(duration);
	}

	@Override
	protected void begin() {
		target.setRegion(anim.getKeyFrame(0));
	}

	@Override
	protected void update(float percent) {
		// A 2 s animation at percent 0.25 shows its 0.5 s frame, whatever the action's own
		// duration is.
		target.setRegion(anim.getKeyFrame(anim.getAnimationDuration() * percent));
	}
	
}
