/*
 * The market: URI built from the application id goes through Gdx.net.openURI to whatever app
 * handles it.
 */
package com.galtara.services;

import com.badlogic.gdx.Gdx;
import com.galtara.brickbreaker.AndroidTemplateSpecificConsts;

/**
 * Opens the game's store page.
 */
public class AndroidRateServiceImpl implements Rate.Service {

	@Override
	public void rate() {
		Gdx.net.openURI("market://details?id=" + AndroidTemplateSpecificConsts.APPLICATION_ID);
	}
}
