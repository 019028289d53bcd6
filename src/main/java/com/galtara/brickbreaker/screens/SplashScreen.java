/*
 * Shows a centered splash logo while an AssetManager loads in steps. render calls update once per
 * frame, notifies the Listener when loading is complete and keeps the logo centered. The texture
 * and stage are created in show and released in dispose.
 */
package com.galtara.brickbreaker.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.galtara.brickbreaker.Consts;

public class SplashScreen implements Screen {

	private Stage stage;
	private Image logo;
	private Texture texture;
	private Listener listener;
	private AssetManager assetMan;

	/**
	 * Notified from render whenever update reports completion, so it is called again on every
	 * frame while this screen keeps rendering.
	 */
	public interface Listener {
		public void onDoneLoading();
	}
	
	public SplashScreen(AssetManager assetMan, Listener listener) {
		this.listener = listener;
		this.assetMan = assetMan;
	}
	
	@Override
	public void show() {
		// Linear filtering smooths the logo as FitViewport scales it.
		texture = new Texture(Gdx.files.internal("splash.png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		logo = new Image(texture);

		stage = new Stage(new FitViewport(Consts.IDEAL_SCR_W, Consts.IDEAL_SCR_H));
		stage.addActor(logo);
	}

	@Override
	public void render(float delta) {
		// The clear uses the color already set, so the white set next applies from the following
		// glClear on.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(1, 1, 1, 1); // clear
		
		// Each call loads part of the queue and returns true once every queued asset is loaded.
		if (assetMan.update()) {
			if (listener != null) {
				listener.onDoneLoading();
			}
		}
		
		logo.setPosition(
				(stage.getWidth() - logo.getWidth()) / 2,
				(stage.getHeight() - logo.getHeight()) / 2);
		
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// true recenters the camera so the stage fits the new window size.
		stage.getViewport().update(width,  height,  true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Removes any input processor when this screen is hidden.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void dispose() {
		stage.dispose();
		texture.dispose();
	}

}
