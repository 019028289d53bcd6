/*
 * Runs one play session on a Stage that layers background, the Game actor, a HUD image and the Gui
 * overlay. Each frame, render advances the stage in fixed ticks, copies score and stars into the
 * Gui, and watches Game state changes. A move from ONGOING to LIMBO offers a continue, paid for
 * with stars or a rewarded video. Entering LOST starts the end-of-run sequence: highscore
 * submission, an interstitial and the lose panel. The Gui calls back through IGameCommands, and
 * onContinue and onRestart update the video allowance it keeps.
 */
package com.galtara.brickbreaker.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.galtara.brickbreaker.Consts;
import com.galtara.brickbreaker.Game;
import com.galtara.brickbreaker.Gfx;
import com.galtara.brickbreaker.IGameCommands;
import com.galtara.brickbreaker.Prefs;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.SnakeApp;
import com.galtara.brickbreaker.Util;
import com.galtara.brickbreaker.layers.Gui;
import com.galtara.brickbreaker.util.GuiUtil;
import com.galtara.services.Ads;
import com.galtara.services.Interstitials;
import com.galtara.services.Platform;

public class GameScreen implements Screen, IGameCommands {

	private ShapeRenderer renderer;
	/**
	 * Fractional count of pending fixed ticks, carried between frames; render adds TICK_RATE *
	 * delta and spends whole ticks.
	 */
	private float tickAccum = 0;
	private SpriteBatch batch;
	private Stage stage;
	private Game game;
	private Gui gui;
	/**
	 * Rewarded continues used since the last restart; canWatchVideo compares it to
	 * Consts.MAX_CONTINUE_VIDEOS.
	 */
	private int numVideosWatched;
	/**
	 * Set when no rewarded ad is available and the run was ended; the next render treats it like
	 * entering LOST, then clears it.
	 */
	private boolean videoSkipped;

	public GameScreen() {
		renderer = new ShapeRenderer();
		batch = new SpriteBatch();
		System.out.println(Util.actualWidth() + ", " + Util.actualHeight());
		// The world size comes from Util.actualWidth and actualHeight, so every position below is
		// in that coordinate space.
		FitViewport vp = new FitViewport(Util.actualWidth(), Util.actualHeight());
		stage = new Stage(vp, batch);
		
		game = new Game(new Gfx());
		GuiUtil.center(game, stage.getWidth() / 2f, stage.getHeight() / 2f);
		
		gui = new Gui(this);
		
		// bg
		Image bg = new Image(Resources.ingameBg);
		Image hud = new Image(Resources.hudBg);
		
		GuiUtil.center(bg, stage.getWidth() / 2, stage.getHeight() / 2);
		
		// Pins the HUD to the top edge, horizontally centered.
		hud.setPosition(
				stage.getWidth() / 2 - hud.getWidth() / 2, 
				stage.getHeight() - hud.getHeight());
		
		// layout
		stage.addActor(bg);
		stage.addActor(game);
		stage.addActor(hud);
		stage.addActor(gui);
		
		// Seeds the HUD before the first render so it never shows empty values.
		gui.setScore(game.getScore());
		gui.setStars(game.getStars());
		
		// curtain
		Image curtain = new Image(Resources.skin, "bg-solid");
		curtain.setSize(1920, 3200);
		curtain.setPosition(-480, -800);
		curtain.setColor(0, 0, 0, 1);
		curtain.addAction(Actions.sequence(
				Actions.alpha(0, 0.2f),
				Actions.removeActor()));
		stage.addActor(curtain);
	}

	private boolean canWatchVideo() {
		return (numVideosWatched < Consts.MAX_CONTINUE_VIDEOS);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.2f, 0.2f, 0.5f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Captured before stepping, so a transition made by this frame's acts can be detected
		// below.
		Game.State oldState = game.getState();
		// update in fixed steps of 1/60 s
		tickAccum += Consts.TICK_RATE * delta;
		batch.setColor(1, 1, 1, 1);
		stage.getViewport().apply();
		// If TICK_RATE is 60, a leftover of 0.4 plus a delta of 0.025 gives 1.9, so one tick runs
		// and 0.9 carries over. Because the test is strict, exactly 1.0 waits for the next frame.
		while (tickAccum > 1) {
		    stage.act(1f / Consts.TICK_RATE);
	        tickAccum--;
	    }
		
		// Refreshed after the ticks so the HUD shows any change they made.
		gui.setScore(game.getScore());
		gui.setStars(game.getStars());
		stage.draw();
		
		// Q opens the continue-video timer directly, outside the LIMBO transition.
		if (Gdx.input.isKeyJustPressed(Keys.Q)) {
            gui.showVideoTimer(canWatchVideo());
        }

		/***** continues ****/
        if (oldState == Game.State.ONGOING && game.getState() == Game.State.LIMBO) {
			// A continue is offered only if enough stars buy a rescue or the video cap isn't
			// reached; otherwise the run ends at once without a rescue.
			if (canWatchVideo() || Prefs.getStars() >= Consts.STARS_TO_RESCUE) {
				// Runs after 0.1 s. Without enough stars, the timer opens only after the admob
				// provider reports an ad is immediately available. Ad callbacks go through
				// postRunnable so Gui and Game are changed on the render thread.
				Timer.schedule(new Timer.Task() {
                    public void run() {
                        if (Prefs.getStars() < Consts.STARS_TO_RESCUE) {
                            Ads.setRewardedAdListener("admob", new Ads.AdRewardedListener() {
                                public void onAdImmediateAvailable(String adsProviderName) {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            gui.showVideoTimer(canWatchVideo());
                                        }
                                    });
                                }

                                public void onAdImmediateUnAvailable(String adsProviderName) {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            // No ad, so the run is lost; videoSkipped makes the
                                            // next render start the end-of-run sequence.
                                            onContinue(false, false);
                                            videoSkipped = true;
                                        }
                                    });
                                }
                            });
                        } else {
                            gui.showVideoTimer(canWatchVideo());
                        }
                    }
                }, 0.1F);
            } else {
                onContinue(false, false);
            }
        }
        /***** continues ****/

		if ((oldState != Game.State.LOST && game.getState() == Game.State.LOST) || 
		        videoSkipped || 
		        (Gdx.input.isKeyJustPressed(Keys.SPACE))) {
		    // Cleared at once so the skip triggers the sequence only one time.
		    videoSkipped = false;
			// After 1 s, submits and shows the stored highscore, requests an interstitial with a
			// default listener, then opens the lose panel with the final score.
			Timer.schedule(new Timer.Task() {
                         @Override
                         public void run() {
                             Platform.getService().sendHighscore(Prefs.getHighscore());
                             gui.setHighscore(Prefs.getHighscore());
                             Interstitials.getService().showAd(new Ads.AdListener() {
                             });
                             gui.lose(game.getScore(), Prefs.getHighscore());
                         }
                     }
			        , 1);
		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, false);
	}

	@Override
	public void show() {
		// The stage receives input only once this screen is shown.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		renderer.dispose();
		batch.dispose();
		
	}

	@Override
	public void onRestart() {
	    game.reset();
	    // A restart also restores the full continue-video allowance.
	    numVideosWatched = 0;
	}

	@Override
	public void onQuit() {
	}

	@Override
	public void onContinue(boolean rescued, boolean watchedAd) {
	    if (watchedAd) {
	        numVideosWatched++;
	    }
		gui.setStars(Prefs.getStars());
		game.refreshStars();
		if (!rescued) {
		    game.lose();
		} else {
			game.rescue();
		}
	}

	@Override
	public void onPause() {
		game.pause();
	}

	@Override
	public void onUnpause() {
		game.unpause();
	}

	@Override
	public void onOpenMenu() {
		SnakeApp.setAppScreen(new MainScreen());
	}

}
