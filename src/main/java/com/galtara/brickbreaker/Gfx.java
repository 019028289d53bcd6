/*
 * Loads every sprite, character animation and brick health label style from the shared atlas and
 * fonts once, in the constructor, and exposes them as public fields. Block images come in plain
 * and lit variants, and brick and each bumper hold a numbered series of regions. Resources.atlas
 * and both health fonts must be loaded before a Gfx is built.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class Gfx {

	public Array<TextureRegion> brick, bumperTL, bumperTR, bumperBR, bumperBL;

	public TextureRegion brickLit, bumperTLLit, bumperTRLit, bumperBRLit, bumperBLLit;

	public TextureRegion shield, hlaser, vlaser, twin, oneUp, skull, scatter,
			star, ball, warningLine, hlaserEffect, vlaserEffect, gridClearTitle;

	public Animation<TextureAtlas.AtlasRegion> chrIdle, chrLeft, chrRight, chrLeftShot, chrRightShot, chrDeath, chrHappy;

	public Label.LabelStyle[] healthLabStyles, healthLabStylesSmall;

	// identity mapping of color indices
	private static int remapColors(int idx) {
		return idx;
	}

	/**
	 * Copies the atlas regions for name into a TextureRegion array, keeping index order.
	 */
	private static Array<TextureRegion> findRegions(String name) {
		Array<TextureAtlas.AtlasRegion> aregs = Resources.atlas.findRegions(name);
		Array<TextureRegion> regs = new Array<TextureRegion>();
		for (int i = 0; i < aregs.size; i++) {
			regs.add(aregs.get(remapColors(i)));
		}
		return regs;
	}

	private static TextureRegion findRegion(String name) {
		// Wraps the atlas region in a new TextureRegion, so later changes to the returned region
		// do not alter the atlas entry.
		return new TextureRegion(Resources.atlas.findRegion(name));
	}

	public Gfx() {

		brick = findRegions("brick");

		brickLit = findRegion("brick-lit");

		bumperTL = findRegions("bumper-tl");
		bumperTLLit = findRegion("bumper-tl-lit");

		bumperTR = findRegions("bumper-tr");
		bumperTRLit = findRegion("bumper-tr-lit");

		bumperBL = findRegions("bumper-bl");
		bumperBLLit = findRegion("bumper-bl-lit");

		bumperBR = findRegions("bumper-br");
		bumperBRLit = findRegion("bumper-br-lit");

		shield = findRegion("shield");

		hlaser = findRegion("hlaser");
		vlaser = findRegion("vlaser");

		twin = findRegion("clone");
		oneUp = findRegion("1up");

		skull = findRegion("skull");
		scatter = findRegion("scatter");
		star = findRegion("star");

		ball = findRegion("ball");
		warningLine = findRegion("warning-line");
		hlaserEffect = findRegion("hlaser-effect");
		vlaserEffect = findRegion("vlaser-effect");

		// Every character animation shows each frame for 1 time unit; chrDeath plays once and the
		// rest loop.
		chrIdle = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/idle"), Animation.PlayMode.LOOP);
		
		chrLeft = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/left"), Animation.PlayMode.LOOP);
		
		chrRight = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/right"), Animation.PlayMode.LOOP);
		
		chrLeftShot = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/left_shot"), Animation.PlayMode.LOOP);
		
		chrRightShot = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/right_shot"), Animation.PlayMode.LOOP);
		
		chrDeath = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/death"), Animation.PlayMode.NORMAL);
		
		chrHappy = new Animation<TextureAtlas.AtlasRegion>(1,
				Resources.atlas.findRegions("char/happy"), Animation.PlayMode.LOOP);

		// Six styles per size, one for each of the first six entries of Consts.BRICK_HP_COLORS,
		// which must be color strings that Color.valueOf can parse.
		healthLabStyles = new Label.LabelStyle[6];
		healthLabStylesSmall = new Label.LabelStyle[6];
		for (int i = 0; i < 6; i++) {
			healthLabStyles[i] = new Label.LabelStyle(
					Resources.brickHealthFont, Color.valueOf(
							Consts.BRICK_HP_COLORS[remapColors(i)]));
			healthLabStylesSmall[i] = new Label.LabelStyle(
					Resources.brickHealthFontSmall, Color
							.valueOf(Consts.BRICK_HP_COLORS[remapColors(i)]));
		}

		gridClearTitle = findRegion("grid-clear-title");
	}
}
