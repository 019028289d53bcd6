package com.galtara.brickbreaker.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws one atlas region at the actor's position, size, scale, rotation and colour. The size is
 * the first region's.
 */
public class AtlasRegionActor extends Actor {
	private TextureAtlas.AtlasRegion region;

	public AtlasRegionActor(TextureAtlas.AtlasRegion region) {
		this.region = region;
		setSize(region.getRegionWidth(), region.getRegionHeight());
	}

	public TextureAtlas.AtlasRegion getRegion() {
		return region;
	}

	public void setRegion(TextureAtlas.AtlasRegion region) {
		this.region = region;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color col = getColor();
		batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
	}
}
