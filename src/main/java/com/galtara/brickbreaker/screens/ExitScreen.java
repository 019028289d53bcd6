/*
 * Builds an exit confirmation layout on the stage passed to init: a centered background, two
 * buttons placed 130 units either side of the horizontal center, and a fixed-size promo image.
 * Confirming ends the application, while declining opens a fresh GameScreen rather than returning
 * to an earlier one.
 */
package com.galtara.brickbreaker.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.SnakeApp;
import com.galtara.brickbreaker.util.GuiUtil;

public class ExitScreen extends AStageScreen {
	
	@Override
	void init(Stage stage) {
		Image bg = new Image(Resources.exitBg);
		GuiUtil.center(bg, stage.getWidth() / 2, stage.getHeight() / 2);
		stage.addActor(bg);

		Image yesBtn = GuiUtil.createButton(Resources.skin,
				"exit/yes-btn", stage.getWidth() / 2 - 130, 150);
		stage.addActor(yesBtn);
		yesBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Asks libGDX to shut the application down; the shutdown is scheduled rather than
				// immediate.
				Gdx.app.exit();
			}
		});

		Image noBtn = GuiUtil.createButton(Resources.skin,
				"exit/no-btn", stage.getWidth() / 2 + 130, 150);
		stage.addActor(noBtn);
		noBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SnakeApp.setAppScreen(new GameScreen());
			}
		});

		// Created at the origin and then resized and centered at 405 on the vertical axis,
		// slightly left of center.
		Image promo = GuiUtil.createButton(Resources.skin, "exit/promo", 0, 0);
		promo.setSize(220, 200);
		GuiUtil.center(promo, stage.getWidth() / 2 - 5, 405);
		stage.addActor(promo);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

}
