/*
 * Main menu screen. When consent is required, the constructor opens a consent dialog right away.
 * Its callbacks set ad personalization, or for an ads-free choice run a purchase and reopen the
 * dialog if it fails. init adds a Content group and a BACK handler that opens ExitScreen. Content
 * assigns adsFreeBtn, rateBtn and revokeConsentBtn while it builds the buttons, and the purchase
 * callbacks remove them once ads-free is bought. Pressing play fades the menu out and switches to
 * a new GameScreen.
 */
package com.galtara.brickbreaker.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.galtara.brickbreaker.Prefs;
import com.galtara.brickbreaker.Resources;
import com.galtara.brickbreaker.SnakeApp;
import com.galtara.brickbreaker.Util;
import com.galtara.brickbreaker.util.GuiUtil;
import com.galtara.services.Ads;
import com.galtara.services.EUConsentService;
import com.galtara.services.Platform;
import com.galtara.services.PurchaseService;

public class MainScreen extends AStageScreen {
	/**
	 * Assigned while Content is built; purchase callbacks take these off the menu after an
	 * ads-free purchase.
	 */
	private Image adsFreeBtn;
	private Image rateBtn;
	private Image revokeConsentBtn;

	public MainScreen() {
        if (EUConsentService.isConsentRequired()) {
            EUConsentService.launchConsent(new EUConsentService.ConsentResult() {
                @Override
                public void onAdsFreePrefer(final EUConsentService.AdsFreePreferResult consentResult) {
                    // Keeps this listener so a purchase that doesn't complete can reopen the same
                    // consent dialog.
                    final EUConsentService.ConsentResult consentListener = this;
                    Platform.getService().adsFree(new Platform.processResult() {
                        @Override
                        public void onResult(Boolean purchased) {
                            if (!purchased) {
                                EUConsentService.launchConsent(consentListener);
                            } else {
                                // On purchase, reports the choice back, clears the ads service and
                                // drops the ads-free and revoke buttons from the menu.
                                consentResult.onAdsFreePreferResult(true);
                                Ads.setService(null);
                                adsFreeBtn.remove();
                                revokeConsentBtn.remove();
                            }
                        }
                    });
                }

                @Override
                public void onNonPersonalizedAdsPrefer() {
                    Ads.setAdsPersonalization(false);
                }

                @Override
                public void onPersonalizedAdsPrefer() {
                    Ads.setAdsPersonalization(true);
                }
            });
        }
    }

    @Override
	void init(Stage stage) {
		Content ctn = new Content();
		stage.addActor(ctn);
		// BACK on the menu asks whether to exit.
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.BACK) SnakeApp.setAppScreen(new ExitScreen());
				return true;
			}
		});
	}
	
	/**
	 * Menu content: gr holds the background and every button, and a curtain image above it drives
	 * the fade-out.
	 */
	public class Content extends Group {

		private Image curtain;
		private Group gr;
		private Image playBtn;
		private static final float delay = 0.2f;
		private Runnable onOpenedRunnable;
		
		/**
		 * Drops the actor by height over delay seconds, then rebounds 3% up and back, each step
		 * taking a fifth of delay. For example, height 100 and delay 0.5 give down 100 in 0.5 s,
		 * up 3 in 0.1 s and down 3 in 0.1 s, a net move of -100.
		 */
		void bounce(Actor a, float height, float delay) {
			a.addAction(Actions.sequence(
					Actions.moveBy(0, -height, delay, Interpolation.pow2In),
					Actions.moveBy(0, height * 0.03f, delay * 0.2f, Interpolation.pow2Out),
					Actions.moveBy(0, -height * 0.03f, delay * 0.2f, Interpolation.pow2In)
					));
		}
		
		
		/**
		 * Treats the menu as shown while gr's alpha is above one half; hideEffect drives it to
		 * zero.
		 */
		public boolean currentlyShown() {
			return gr.getColor().a > 0.5f;
		}
		
		/**
		 * The curtain fades to black over 0.2 s and back, gr turns invisible at the 0.2 s mark
		 * while hidden, and the group removes itself at 0.4 s. Touch is disabled first so a second
		 * tap can't start this again.
		 */
		public void hideEffect() {
			// curtain
			curtain.addAction(Actions.sequence(
					Actions.alpha(1, 0.2f),
					Actions.alpha(0, 0.2f)
					));
			// gr
			gr.addAction(Actions.delay(0.2f, Actions.alpha(0)));
	        // remove
			addAction(Actions.delay(0.4f,  Actions.removeActor()));
			// disable
			setTouchable(Touchable.disabled);
		}
		
		
		
		public Content() {
			// curtain
			curtain = new Image(Resources.skin, "bg-solid");
			curtain.setSize(1920, 3200);
			curtain.setPosition(-480, -800);
			// Starts fully transparent; only hideEffect makes it visible.
			curtain.setColor(0, 0, 0, 0);
			
			// ui
			gr = new Group();
			// Children still receive taps, but the group itself is never a hit target.
			gr.setTouchable(Touchable.childrenOnly);
			addActor(gr);
			
			float x = Util.actualWidth() / 2f;
	        
			// play
			playBtn = GuiUtil.createButton(Resources.skin,
					"play-btn", Util.actualWidth() / 2f - 5, 349);

			// content
            init(gr, gr);
			// listeners
			onOpenedRunnable = new Runnable() {
				
				@Override
				public void run() {
					remove();
					onOpened();
				}
			};
			playBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onPlay();
				}
			});
			gr.addActor(playBtn);

			Image soundBtn = GuiUtil.createAudioButton(x+150,750);

			gr.addActor(soundBtn);
			
			Image shareBtn = GuiUtil.createButton(Resources.skin,
					"share-btn", x - 163, 750);

			gr.addActor(shareBtn);
			shareBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Platform.getService().share();
				}
			});

			// leftButton
			Actor a = leftButton();
			if (a != null) {
				gr.addActor(a);
			}
			// rightButton
			a = rightBtn();
			if (a != null) {
				gr.addActor(a);
			}
			//Rate Button
            if (EUConsentService.isLocationInEea() &&
                    !Prefs.prefs().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false)) {
                rateBtn = GuiUtil.createButton(Resources.skin, "main/rate-btn", 0, 0);
				rateBtn.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Platform.getService().rate();
					}
				});
				GuiUtil.center(rateBtn, x - 6, 160);
				gr.addActor(rateBtn);
			}

			// curtain
			addActor(curtain);
			curtain.setTouchable(Touchable.disabled);
			
		}

		public void init(Group parent, Group container) {
			Image bg = new Image(Resources.menuBg);
			// Centered horizontally at height 400.
			GuiUtil.center(bg, Util.actualWidth() / 2f, 400);
			parent.addActor(bg);
		}

		public void onOpened() {
		}

		public void onPlay() {
			// The screen switch runs at 0.2 s, when the curtain is fully black, while hideEffect
			// starts the fade now.
			Timer.schedule(new Timer.Task() {
					   @Override
					   public void run() {
						   SnakeApp.setAppScreen(new GameScreen());
					   }
				   },
					0.2f);
			hideEffect();
		}

		public Actor leftButton() {
            // Ads-free is owned, so adsFreeBtn stays null and an empty Group fills the slot.
            if (Prefs.prefs().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false)) {
                return new Group();
            }
            adsFreeBtn = GuiUtil.createButton(Resources.skin, "main/adsfree-btn", 0, 0);
            adsFreeBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Platform.getService().adsFree(new Platform.processResult() {
						@Override
						public void onResult(Boolean purchased) {
							// The button is removed only when the purchase succeeds.
							if (purchased) adsFreeBtn.remove();
						}
					});
				}
			});
			GuiUtil.center(adsFreeBtn, Util.actualWidth() / 2f - 130, 55);
			return adsFreeBtn;
		}

		public Actor rightBtn() {
            // Outside the EEA, or with ads-free owned, this slot shows the rate button; otherwise
            // it shows the consent revoke button.
            if (!EUConsentService.isLocationInEea() ||
                    Prefs.prefs().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false)) {
                rateBtn= GuiUtil.createButton(Resources.skin, "main/rate-btn", 0, 0);
				rateBtn.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Platform.getService().rate();
					}
				});
				GuiUtil.center(rateBtn, Util.actualWidth() / 2f + 130, 60);
				return rateBtn;
            } else {
                revokeConsentBtn= GuiUtil.createButton(Resources.skin, "main/revoke-btn", 0, 0);
                revokeConsentBtn.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Reopens the same consent flow as the constructor, on demand; adsFreeBtn
                        // is null-checked before removal.
                        EUConsentService.launchConsent(new EUConsentService.ConsentResult() {
                            @Override
                            public void onAdsFreePrefer(final EUConsentService.AdsFreePreferResult consentResult) {
                                final EUConsentService.ConsentResult consentListener = this;
                                Platform.getService().adsFree(new Platform.processResult() {
                                    @Override
                                    public void onResult(Boolean purchased) {
                                        if (!purchased) {
                                            EUConsentService.launchConsent(consentListener);
                                        } else {
                                            consentResult.onAdsFreePreferResult(true);
                                            Ads.setService(null);
                                            if (adsFreeBtn != null) {
                                                adsFreeBtn.remove();
                                            }
                                            revokeConsentBtn.remove();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNonPersonalizedAdsPrefer() {
                                Ads.setAdsPersonalization(false);
                            }

                            @Override
                            public void onPersonalizedAdsPrefer() {
                                Ads.setAdsPersonalization(true);
                            }
                        });
                    }
                });
                GuiUtil.center(revokeConsentBtn, Util.actualWidth() / 2f + 130, 55);
                return revokeConsentBtn;
            }
		}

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
