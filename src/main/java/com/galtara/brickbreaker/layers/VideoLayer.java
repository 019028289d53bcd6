/*
 * Shows the continue-or-lose overlay after a loss: a countdown, a button that spends stars to
 * rescue, and a rewarded-video button that lights up only when an ad is reported ready. Every
 * outcome goes through removeSelf, which fades the layer and tells onContinue whether the player
 * was rescued and whether an ad was watched. The countdown reaching zero reports neither.
 */
package com.galtara.brickbreaker.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.galtara.brickbreaker.Consts;
import com.galtara.brickbreaker.IGameCommands;
import com.galtara.brickbreaker.Prefs;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.Util;
import com.galtara.brickbreaker.util.GuiUtil;
import com.galtara.services.Ads;

public class VideoLayer extends Group {

	/**
	 * Provider key used both when registering the readiness listener and when showing the rewarded
	 * ad.
	 */
	public static final String ADS_PROVIDER = "admob";
	
	IGameCommands proc;
	/**
	 * Starts at the configured number of seconds and is decremented by the timer task below.
	 */
	int countdown = Consts.VIDEO_COUNTDOWN_SECS;
	
	/**
	 * onContinue fires after the fade and before the layer is removed. rescued and watchedAd are
	 * passed through unchanged. The closing layer takes no more touches, so it closes only once.
	 */
	private void removeSelf(float delay, final boolean rescued, final boolean watchedAd) {
		setTouchable(Touchable.disabled);
		addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.alpha(0, 0.3f),
				new Action() {
					public boolean act(float delta) {
						proc.onContinue(rescued, watchedAd);
						return true;
					}
				},
				Actions.removeActor()
		));
	}
	
	public VideoLayer(IGameCommands proc, int highscore, int score, boolean hasVideoBubble) {
		Image darkness = new Image(Resources.skin, "bg-solid");
		darkness.setSize(1920, 3200);
		darkness.setPosition(-480, -800);
		darkness.setColor(0, 0, 0, 0.8f);
		addActor(darkness);
		this.proc = proc;
		
		Image timerBg = new Image(Resources.videoTimerBg);
		GuiUtil.center(timerBg, Util.actualWidth() / 2f, Util.actualHeight() / 2f + 150);
		addActor(timerBg);
		
		final Label timerLab = new Label(countdown + "", new Label.LabelStyle(Resources.videoTimerFont, Color.WHITE));
		timerLab.setSize(timerBg.getWidth(), timerBg.getHeight());
		timerLab.setPosition(timerBg.getX(), timerBg.getY());
		timerLab.setAlignment(Align.center, Align.center);
		addActor(timerLab);

		// Runs first after 1 s, then 9 more times a second apart, ten runs in all; reaching zero
		// closes the layer unrescued after a further second.
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				countdown--;
				timerLab.setText("" + countdown);
				if (countdown == 0) {
					removeSelf(1, false, false);
				}
			}
			
		}, 1, 1, 9);
		
		Image payStars = GuiUtil.createButton(Resources.skin, "video/pay-stars-btn", Util.actualWidth() / 2f - 100, timerBg.getY() - 100);
		addActor(payStars);
		// The star balance is checked once here; with too few stars the button stays dimmed at 30%
		// and ignores touches.
		if (Prefs.getStars() < Consts.STARS_TO_RESCUE) {
			payStars.setColor(1,1,1,0.3f);
			payStars.setTouchable(Touchable.disabled);
		} else payStars.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Deducts the rescue cost from the stored balance before closing as rescued, with
				// no ad watched.
				Prefs.setStars(Prefs.getStars() - Consts.STARS_TO_RESCUE);

				removeSelf(0, true, false);
			}
		});
		
		final Image watchVideoBtn = GuiUtil.createButton(Resources.skin, "video/ads-video-btn", Util.actualWidth() / 2f + 100, timerBg.getY() - 100);
		
		// Starts dimmed and untouchable; only an ad readiness callback enables it.
		watchVideoBtn.setColor(1, 1, 1, 0.3f);
		watchVideoBtn.setTouchable(Touchable.disabled);
		
		addActor(watchVideoBtn);
		
		if (hasVideoBubble) {
			Ads.setRewardedAdListener(ADS_PROVIDER, new Ads.AdRewardedListener() {
				// Lets the button be enabled at most once per listener, whichever readiness
				// callback arrives first.
				private boolean isAttached = false;
				
				@Override
				public void onLoaded(String layoutName) {
					// postRunnable moves the change onto the rendering thread, since the ad
					// callback may arrive on another thread.
					Gdx.app.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							if (!isAttached) {
								isAttached = true;
								watchVideoBtn.setColor(1, 1, 1, 1);
								watchVideoBtn.setTouchable(Touchable.enabled);
							}
						}
					});
				}
				
				@Override
				public void onAdImmediateAvailable(String layoutName) {
					// Handled directly, without posting to the rendering thread.
					if (!isAttached) {
						isAttached = true;
						watchVideoBtn.setColor(1, 1, 1, 1);
						watchVideoBtn.setTouchable(Touchable.enabled);
					}
				}
			});
		}
		
		watchVideoBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Ads.showRewarded(ADS_PROVIDER, new Ads.AdRewardedListener() {
					// Starts true because an ad is showing, so onLoaded does nothing until
					// onClosed clears it.
					private boolean isAttached = true;
					
					@Override
					public void onRewarded(String layoutName) {
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								// A granted reward closes the layer as rescued by a watched ad.
								removeSelf(0, true, true);
							}
						});
					}
					@Override
					public void onLoaded(String layoutName) {
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								if (!isAttached) {
									isAttached = true;
									watchVideoBtn.setColor(1, 1, 1, 1);
									watchVideoBtn.setTouchable(Touchable.enabled);
								}
							}
						});
						
					}
					
					@Override
					public void onClosed(String layoutName) {
						Gdx.app.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								// Closing the ad dims the button again and resets the flag, so a
								// later onLoaded can re-enable it.
								watchVideoBtn.setColor(1, 1, 1, 0.3f);
								watchVideoBtn.setTouchable(Touchable.disabled);
								isAttached = false;
							}
						});
					}
				});
			}
		});
		
		// The balance is read once, at construction.
		Label starLab = new Label(Prefs.getStars() + "", new Label.LabelStyle(Resources.starCounterFont, Color.WHITE));
		
		HorizontalGroup hg = new HorizontalGroup();
		hg.setWidth(Util.actualWidth());
		hg.addActor(new Image(Resources.skin, "star"));
		hg.addActor(starLab);
		hg.center();
		hg.space(4);
		// The star icon and count are centered across the screen, 35 units above the timer
		// background.
		hg.setY(timerBg.getY() + timerBg.getHeight() + 35);
		addActor(hg);
		
		setColor(1, 1, 1, 0);
		addAction(Actions.alpha(1, 0.3f));
	}
	
}
