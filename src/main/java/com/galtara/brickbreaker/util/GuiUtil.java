/*
 * Static helpers for building scene2d widgets from a skin. They centre actors on a point and make
 * image buttons that shrink and dim while pressed. They also rewrite a label's number in place and
 * build an audio toggle that flips the stored preference and swaps its drawable. createAudioButton
 * builds on createButton, so the toggle keeps the press feedback.
 */
package com.galtara.brickbreaker.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.StringBuilder;
import com.galtara.brickbreaker.Prefs;
import com.galtara.brickbreaker.Resources;

public class GuiUtil {
	
	/**
	 * The origin is set to the middle so the 0.92 press scale shrinks around the centre, not the
	 * bottom-left corner. For example, a 100x40 image at (200, 300) is placed at (150, 280).
	 */
	public static Image createButton(Skin skin, String name, float x, float y) {
		final Image image = new Image(skin, name);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setPosition(x - image.getWidth() / 2, y - image.getHeight() / 2);
		image.setTouchable(Touchable.enabled);
		image.addListener(new InputListener() {

			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				image.setScale(0.92f);
				image.setColor(0.9f, 0.9f, 0.9f, 1);
				// Returning true claims the touch, so touchUp reaches this listener and restores
				// the scale and colour.
				return true;
			}
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				image.setScale(1f);
				image.setColor(1, 1, 1, 1);
			}
		});
		return image;
	}
	
	/**
	 * Uses the actor's current size, so size it first; a later resize leaves it off-centre.
	 */
	public static void center(Actor actor, float x, float y) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		actor.setPosition(x - actor.getWidth() / 2, y - actor.getHeight() / 2);
	}
	
	public static Image centeredImage(Skin skin, String name, float x, float y) {
		Image image = new Image(skin, name);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setPosition(x - image.getWidth() / 2, y - image.getHeight() / 2);
		return image;
	}
	
	/**
	 * Clears and refills the buffer returned by getText, then invalidates so the label lays out
	 * the new text.
	 */
	public static void setLabelText(Label lbl, int num) {
		StringBuilder sb = lbl.getText();
		sb.setLength(0);
		sb.append(num);
		lbl.invalidate();
	}
	public static Image createAudioButton(float x, float y) {
		final boolean  currState = Prefs.getAudioEnabled();
		final Skin skin = Resources.skin;
		final Image audioBtn = GuiUtil.createButton(Resources.skin , !currState ? "audio-off-btn" : "audio-on-btn", x, y);
		audioBtn.addListener(new ClickListener() {
			// Each button keeps its own copy, seeded from the preference when built; clicks flip
			// this copy and do not re-read Prefs.
			private boolean state = currState;
			@Override
			public void clicked(InputEvent event, float x, float y) {
				state = !state;
				//audio enabling
				Prefs.setAudioEnabled(state);
				//audio image set 
				audioBtn.setDrawable(skin, !state ? "audio-off-btn" : "audio-on-btn");
			}
		});
		return audioBtn;
	}
	
	
}
