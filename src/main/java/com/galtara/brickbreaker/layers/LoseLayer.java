/*
 * Builds the game-over overlay: a dimming backdrop, a title, and a cup flanked by the highscore
 * and the final score. Below them sit a pulsing replay button and menu and leaderboard buttons.
 * The whole group fades in over 0.3 s. Replay and menu fade it out and remove it while forwarding
 * restart or open-menu to the game commands.
 */
package com.galtara.brickbreaker.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galtara.brickbreaker.IGameCommands;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.Util;
import com.galtara.brickbreaker.util.GuiUtil;
import com.galtara.services.Platform;

public class LoseLayer extends Group {
	
	IGameCommands proc;

	/**
	 * Waits delay seconds, fades the group to transparent over 0.3 s, then detaches it from its
	 * parent.
	 */
	private void removeSelf(float delay) {
		addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.alpha(0, 0.3f),
				Actions.removeActor()
		));
	}
	
	/**
	 * The menu command fires at once while the overlay lingers a second before fading.
	 */
	public void backToMenu() {
		removeSelf(1);
		proc.onOpenMenu();
	}
	
	public LoseLayer(IGameCommands proc, int score, int highscore) {
		Image darkness = new Image(Resources.skin, "bg-solid");
		// Spans x from -480 to 1440 and y from -800 to 2400, far beyond the layout area, so the
		// 80% black covers everything beneath.
		darkness.setSize(1920, 3200);
		darkness.setPosition(-480, -800);
		darkness.setColor(0, 0, 0, 0.8f);
		addActor(darkness);

		float centerX = Util.actualWidth() / 2f;
		this.proc = proc;
		
		Image title = GuiUtil.centeredImage(Resources.skin, "lose/title", Util.actualWidth() / 2f + 2, 635);
		addActor(title);
		
		Image cup = GuiUtil.centeredImage(Resources.skin, "lose/cup", Util.actualWidth() / 2f, 635 - 100);
		addActor(cup);

		ScoreLabel highscoreLab = new ScoreLabel(highscore, new Label.LabelStyle(Resources.loseLayerHighscoreFont, Color.WHITE));
		// The label's internal value starts at 0, so this target makes it count up to the
		// highscore.
		highscoreLab.setScore(highscore);
		addActor(highscoreLab);
		highscoreLab.setSize(40, 40);
		highscoreLab.setAlignment(Align.right, Align.right);
		// Right-aligned in a 40-wide box that ends 20 units left of the cup, and vertically
		// centered on the cup because 20 is half the box height.
		highscoreLab.setPosition(cup.getX() - 60, cup.getY() + cup.getHeight() / 2 - 20);
		
		ScoreLabel scoreLab = new ScoreLabel(score, new Label.LabelStyle(Resources.loseLayerScoreFont, Color.WHITE));
		scoreLab.setScore(score);
		addActor(scoreLab);
		scoreLab.setSize(40, 40);
		scoreLab.setAlignment(Align.left, Align.left);
		scoreLab.setPosition(cup.getX() + cup.getWidth() + 25, cup.getY() + cup.getHeight() / 2 - 20);

		Image replayBtn = GuiUtil.createButton(Resources.skin, "lose/replay-btn", Util.actualWidth() / 2f - 5, 389);
		
		// Placed at the replay button's spot and added before it, so the glow draws beneath the
		// button and pulses between 80% and full opacity on a 2 s cycle.
		Image glow = GuiUtil.createButton(Resources.skin, "lose/glow-bg", Util.actualWidth() / 2f - 5, 389);
		glow.addAction(Actions.forever(
				Actions.sequence(
						Actions.alpha(0.8f, 1, Interpolation.sineOut), 
						Actions.alpha(1, 1, Interpolation.sineIn))));
		addActor(glow);
		Image menuBtn = GuiUtil.createButton(Resources.skin, "lose/menu-btn", 0, 0);
		Image leadersBtn = GuiUtil.createButton(Resources.skin, "lose/score-btn", 0, 0);
		
		menuBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backToMenu();
			}
		});
		
		leadersBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Platform.getService().leaderboards();
			}
		});
		
		replayBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeSelf(0);
				proc.onRestart();
			}
		});
		
		GuiUtil.center(menuBtn, centerX - 130, 140);
		GuiUtil.center(leadersBtn, centerX + 130, 140);
		
		addActor(leadersBtn);
		addActor(menuBtn);
		addActor(replayBtn);
		
		// Children's alpha is multiplied by the group's, so this fades the whole overlay in.
		setColor(1, 1, 1, 0);
		addAction(Actions.alpha(1, 0.3f));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
}
