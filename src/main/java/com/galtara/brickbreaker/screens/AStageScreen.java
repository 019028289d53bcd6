package com.galtara.brickbreaker.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.galtara.brickbreaker.Util;

/**
 * A Screen that owns one Stage of the world's size. Subclasses fill it in init(); while the
 * screen shows, input goes to the stage.
 */
public abstract class AStageScreen implements Screen {
	protected Stage stage;

	public AStageScreen() {
		stage = new Stage(new FitViewport(Util.actualWidth(), Util.actualHeight()));
		init(stage);
	}

	abstract void init(Stage stage);

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
