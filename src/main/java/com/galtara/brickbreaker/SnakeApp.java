/*
 * Entry point: create queues all resources, hands the manager to a splash screen and, on
 * onDoneLoading, runs Resources.init and shows the main screen.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.galtara.brickbreaker.screens.MainScreen;
import com.galtara.brickbreaker.screens.SplashScreen;

public class SnakeApp extends Game {
	private static SnakeApp instance = null;
	
	/**
	 * Defers the swap through a zero-delay Timer task, disposing the current screen before setting
	 * the new one; instance must already be set by create.
	 */
	public static void setAppScreen(final Screen screen) {
		Timer.schedule(new Task() { @Override public void run() {
			instance.getScreen().dispose();
			instance.setScreen(screen);
		}}, 0);
	}

	@Override
	public void create() {
		instance = this;
		Resources.load();
		Texture.setAssetManager(Resources.manager);
		setScreen(new SplashScreen(Resources.manager, new SplashScreen.Listener() {
			@Override public void onDoneLoading() {
				Resources.init();
				setScreen(new MainScreen());
			}
		}));
	}
}
