/*
 * Builds the pause overlay over the game: a dimming backdrop, a pulsing title, a glowing resume
 * button, menu and restart buttons, plus audio and share buttons. Each exit path fades the group
 * out and removes it while handing the matching command (unpause, open menu, restart) to the game.
 */
package com.galtara.brickbreaker.layers;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galtara.brickbreaker.IGameCommands;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.Util;
import com.galtara.brickbreaker.util.GuiUtil;
import com.galtara.services.Platform;

public class PauseLayer extends Group {
	
	IGameCommands proc;
	
	/**
	 * Fades the group out over 0.3 s, then detaches it from its parent.
	 */
	private void removeSelf(float delay) {
		addAction(Actions.sequence(
				Actions.alpha(0, 0.3f),
				Actions.removeActor()
		));
	}
	
	/**
	 * The unpause command runs immediately while the fade still has 0.3 s to go.
	 */
	public void resume() {
		removeSelf(0);
		proc.onUnpause();
	}
	
	public PauseLayer(IGameCommands proc) {
		Image darkness = new Image(Resources.skin, "bg-solid");
		darkness.setSize(1920, 3200);
		darkness.setPosition(-480, -800);
		darkness.setColor(0, 0, 0, 0.8f);
		addActor(darkness);

		this.proc = proc;
		
		float centerX = Util.actualWidth() / 2f;
		Image title = GuiUtil.centeredImage(Resources.skin, "pause/title", Util.actualWidth() / 2f + 2, 620);
		// Stretches the title vertically to 110% over 1 s and back, forever.
		title.addAction(Actions.forever(
			Actions.parallel(
				Actions.sequence(Actions.scaleTo(1, 1.1f, 1, Interpolation.sineOut), Actions.scaleTo(1, 1, 1, Interpolation.sineIn))
			)));
		addActor(title);
		
		Image play = GuiUtil.createButton(Resources.skin, "pause/play-btn", Util.actualWidth() / 2f - 5, 389);
		// Shares the play button's spot and is added first, so it glows behind it.
		Image glow = GuiUtil.createButton(Resources.skin, "pause/glow-bg", Util.actualWidth() / 2f - 5, 389);
		glow.addAction(Actions.forever(
				Actions.sequence(
						Actions.alpha(0.8f, 1, Interpolation.sineOut), 
						Actions.alpha(1, 1, Interpolation.sineIn))));
		addActor(glow);
		Image menuBtn = GuiUtil.createButton(Resources.skin, "pause/menu-btn", 0, 0);
		Image restart = GuiUtil.createButton(Resources.skin, "pause/restart-btn", 0, 0);
		
		menuBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeSelf(1);
				proc.onOpenMenu();
			}
		});
		
		restart.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removeSelf(0);
				proc.onRestart();
			}
		});
		
		play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resume();
			}
		});
		
		GuiUtil.center(menuBtn, centerX - 130, 140);
		GuiUtil.center(restart, centerX + 130, 140);
		
		addActor(restart);
		addActor(menuBtn);
		addActor(play);
		
		// Audio toggle to the right of center and share to the left, both at height 750.
		addActor(GuiUtil.createAudioButton(
				centerX + 150, 
				750));
		
		Image shareBtn = GuiUtil.createButton(Resources.skin, "share-btn", centerX - 163, 750);
		shareBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Platform.getService().share();
			}
		});
		addActor(shareBtn);
		
		// Group alpha starts at 0 and rises to full over 0.3 s, carrying every child with it.
		setColor(1, 1, 1, 0);
		addAction(Actions.alpha(1, 0.3f));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
}
