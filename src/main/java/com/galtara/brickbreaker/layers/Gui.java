/*
 * Builds the in-game heads-up layer: a pause button, an easing score label, a highscore label and
 * a star counter, all placed relative to the screen's actual size. The game pushes values in
 * through setScore, setHighscore and setStars. The open methods stack pause, lose or video
 * overlays as children and pass on the same command interface, so the overlays' buttons reach the
 * game.
 */
package com.galtara.brickbreaker.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galtara.brickbreaker.IGameCommands;
import com.galtara.brickbreaker.Prefs;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.Util;
import com.galtara.brickbreaker.util.GuiUtil;

public class Gui extends Group {

	IGameCommands cmd;
	/**
	 * Read once from stored preferences at construction; setHighscore updates only the label, not
	 * this field.
	 */
	int highscore;
	ScoreLabel scoreLab;
	ScoreLabel highscoreLab;
	
	int lastStars;
	Label starLab;
	
	public Gui(IGameCommands cmd) {
		this.cmd = cmd;
		setSize(Util.actualWidth(), Util.actualHeight());
		// Width equals the actual screen width, so x works out to 0.
		setPosition(Util.actualWidth() / 2f - getWidth() / 2f, 0);
		setTouchable(Touchable.childrenOnly);
		
		// Offsets run from the left edge of a 480-unit band centered on the screen; with a width
		// of 480 the button sits at x 424.
		Image menuButton = GuiUtil.createButton(Resources.skin, "pause-btn", Util.actualWidth() / 2f - 240 + 424, getHeight() - 41);
		addActor(menuButton);
		menuButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				openPause();
			}
		});
		
		highscore = Prefs.getHighscore();
		
		scoreLab = new ScoreLabel(0, new Label.LabelStyle(Resources.scoreFont, Color.WHITE));
		scoreLab.setBounds(0, Util.actualHeight() - 80, Util.actualWidth(), 80);
		scoreLab.setAlignment(Align.center, 0);
		addActor(scoreLab);
		scoreLab.setTouchable(Touchable.disabled);
		
		highscoreLab = new ScoreLabel(highscore, new Label.LabelStyle(Resources.highscoreFont, Color.WHITE));
		highscoreLab.setBounds(Util.actualWidth() / 2f - 240 + 80, getHeight() - 56, 95, 30);
		highscoreLab.setAlignment(Align.center, 0);
		addActor(highscoreLab);
		
		lastStars = Prefs.getStars();
		starLab = new Label("" + lastStars, new Label.LabelStyle(Resources.starCounterFont, Color.WHITE));
		starLab.setBounds(
				Util.actualWidth() / 2f - 240 + 316,
				getHeight() - 56, 
				95, 
				30);
		starLab.setAlignment(Align.center, 0);
		addActor(starLab);
	}
	
	/**
	 * Pauses the game first, then adds the overlay on top of the HUD.
	 */
	public void openPause() {
		cmd.onPause();
		addActor(new PauseLayer(cmd));
	}
	
	public void mainMenu(boolean fromPause) {
	}
	
	public void lose(int score, int highscore) {
		addActor(new LoseLayer(cmd, score, highscore));
	}
	
	public void showVideoTimer(boolean hasBubble) {
		addActor(new VideoLayer(cmd, 0, 0, hasBubble));
	}
	
	public void setHighscore(int v) {
		highscoreLab.setScore(v);
	}
	
	public void setStars(int v) {
		// Skips the work when the count is unchanged; otherwise it rewrites the label's text
		// buffer in place and invalidates the label so its layout is recomputed.
		if (v != lastStars) {
			System.out.println(v);
			starLab.getText().setLength(0);
			starLab.getText().append(v);
			starLab.invalidate();
			lastStars = v;
		}
	}
	
	public void setScore(int v) {
		scoreLab.setScore(v);
	}
	
	
}
