/*
 * Callbacks for game flow commands: pausing, quitting, continuing, restarting and opening the
 * menu.
 */
package com.galtara.brickbreaker;

public interface IGameCommands {
	void onPause();

	void onUnpause();

	void onQuit();

	void onContinue(boolean useStar, boolean useVideo);

	void onRestart();

	void onOpenMenu();
}
