/*
 * Runs one brick-breaker round as a scene2d Group. A drag on the group aims, and releasing fires
 * the ball stack from the cannon one ball at a time on a staggered timer. Each frame, logic()
 * moves every ball, resolves grid and border hits, and detects the frame on which the last moving
 * ball stops. The first landing non-clone ball sets the next cannon position, and later balls
 * glide to it. Once all balls are back, allBallsReturned() shifts the grid, adds earned balls and
 * may save a "balls;score;grid" checkpoint that reset() reads once.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galtara.brickbreaker.animation.AtlasRegionActor;
import com.galtara.brickbreaker.animation.PlayAnimation;
import com.galtara.brickbreaker.util.GuiUtil;

public class Game extends Group {
	/**
	 * logic() only advances in ONGOING. LIMBO is set when the grid downshift reports a loss, and
	 * PAUSED makes act() skip everything until unpause() restores the stored state.
	 */
	public enum State {ONGOING, LOST, LIMBO, PAUSED}

	/**
	 * Position is the ball's centre, since draw offsets by rad times scale. Velocity is in units
	 * per second and applied in logic(). Zero velocity means the ball is resting at the cannon.
	 */
	private class Ball extends Actor {
		public float velX, velY;
		public int shieldsTaken = 0;
		/**
		 * shield counts remaining floor bounces. shieldsTaken counts pickups since the last
		 * landing and caps them at MAX_SHIELDS.
		 */
		public int shield = 0;
		/**
		 * twinned blocks a second clone from the same ball before it lands. isTwin marks the
		 * clone, which is removed on landing instead of rejoining the stack.
		 */
		public boolean twinned = false;
		public boolean isTwin = false;
		public boolean solid = true;
		/**
		 * solid=false skips grid collisions. dying makes clearDisownedBalls drop the ball before
		 * its shrink action removes it.
		 */
		public boolean dying = false;
		public float rad;

		public Ball(float x, float y, float rad) {
			super();
			this.rad = rad;
			setPosition(x, y);
			setSize(rad * 2, rad * 2);
		}

		/**
		 * Reflects velocity across a unit normal as v - 2(n·v)n. For example, v=(3,-4) and n=(0,1)
		 * give dp=-4 and a result of (3,4). A non-unit normal would change the speed.
		 */
		public void bounce(float nx, float ny) {
			float dp = nx * velX + ny * velY;
			velX -= 2 * nx * dp;
			velY -= 2 * ny * dp;
		}

		/**
		 * The first pickup tints the ball red. Pickups beyond MAX_SHIELDS are ignored until
		 * landing resets shieldsTaken.
		 */
		public void shield() {
			if (shieldsTaken==0) addAction(Actions.color(Color.RED, 0.1f));
			if (shieldsTaken<Consts.MAX_SHIELDS) {shield++; shieldsTaken++;}
		}
		public void twinDieEffect() {
			addAction(Actions.sequence(Actions.scaleTo(0,0,0.3f),Actions.removeActor()));
			dying = true;
		}
		public void dieEffect() {
			addAction(Actions.sequence(Actions.scaleTo(0,0,0.3f),Actions.removeActor()));
			dying = true;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			Color col = getColor();
			float sx = getScaleX(); float sy=getScaleY();
			batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
			batch.draw(gfx.ball,getX()-rad*sx,getY()-rad*sy,rad*2*sx,rad*2*sy);
		}
	}

	/**
	 * Previews the shot by stepping a point one unit at a time from the cannon, reflecting at the
	 * bounds. It draws only every 20th point, and the dots drift along the path over time.
	 */
	private class AimLine extends Actor {
		/**
		 * used is the number of valid entries in xs/ys, and cap sizes both arrays.
		 */
		int used = 0;
		final int cap = 3000;//max num of lines
		float offs = 0;
		float[] xs = new float[cap], ys = new float[cap];

		public AimLine() {
		}

		/**
		 * len and used both grow by one per step, so the path holds 800 points, each one unit
		 * apart. Blocks are ignored, and margin keeps the centre one radius inside the walls.
		 */
		public void aim(float targetX, float targetY, float margin) {
			float len = 0;
			float x = cannonX, y = cannonY;
			Vector2 vel = new Vector2(targetX - cannonX, targetY - cannonY).nor();
			used = 0;
			float maxx = grid.getWidth() - margin;
			float maxy = grid.getHeight() + grid.getY() - margin;
			while (len < 800 && used < cap) {
				xs[used] = x;
				ys[used] = y;
				x += vel.x;
				y += vel.y;
				// Leaving a bound flips that velocity component, then the point is clamped back
				// in, which is the same scheme handleBorderCollisions uses.
				vel.x *= (inBounds(x, margin, maxx)) ? 1 : -1;
				vel.y *= (inBounds(y, margin, maxy)) ? 1 : -1;
				x = clamp(x, margin, maxx);
				y = clamp(y, margin, maxy);
				len += 1;
				used++;
			}
		}

		@Override
		public void act(float delta) {
			// offs grows 50 per second, and draw keeps indices where (i - offs) mod 20 is 0, so
			// the dots shift forward 50 points per second.
			offs += 50 * delta;
			super.act(delta);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			final float mark = 6;
			for (int i = 0; i < used; i++) {
				if (Util.mod(i - (int) offs, 20) == 0) {
					Color col = getColor();
					batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
					batch.draw(gfx.ball, xs[i] - mark / 2, ys[i] - mark / 2, mark, mark);
				}
			}
		}
	}

	/**
	 * The release rate is at least MIN_SHOOT_RATE, so the gap between balls never exceeds
	 * 1/MIN_SHOOT_RATE. Ball i is released after (i+1) gaps.
	 */
	private static float shootDelay(int count) {
		float shootRate = Math.max(count / Consts.MAX_SHOOT_TIME, Consts.MIN_SHOOT_RATE);
		return 1f / shootRate;
	}

	private static class Char extends AtlasRegionActor {
		Gfx gfx;

		public Char(Gfx gfx) {
			super(gfx.chrIdle.getKeyFrame(0));
			this.gfx = gfx;
			setScale(0.5f);
		}
	}

	public State getState() {return state;}
	public int getScore() {return score;}
	public int getStars() {return stars;}
	/**
	 * unpause() restores stateBeforePause, which pause() records.
	 */
	State state, stateBeforePause;

	/**
	 * gravity is a downward acceleration applied each step. It is nonzero only during a
	 * return-balls recall and is zeroed when all balls are back.
	 */
	float gravity = 0;
	/**
	 * With collisions false, balls pass through blocks and floor shields are ignored.
	 */
	boolean collisions = true;
	/**
	 * Set false when a shot is released and true when its last ball launches. While it is false,
	 * new aims and the return button are refused.
	 */
	boolean finishedShooting = true;
	Sfx sfx;
	Gfx gfx;
	Grid grid;
	Array<Ball> balls;//balls that might be in the scene
	float cannonX, cannonY;
	AimLine aimLine;
	Char chr;
	Label ballCounterLab;
	/**
	 * Cleared on each shot so that the first non-clone ball to land in that volley moves the
	 * cannon.
	 */
	boolean cannonPositionUpdated = false;//has x,y been updated to the actual last cannon position?

	private DragListener aimListener = new DragListener() {
		Vector2 tmp = new Vector2();
		Vector2 up = new Vector2(0, 1);

		// Absolute angle in degrees between straight up and the cannon-to-touch vector: 0 is
		// straight up and 180 straight down.
		private float aimAngle(float x, float y) {
			return Math.abs(tmp.set(x - cannonX, y - cannonY).angle(up));//angle against up
		}

		private boolean canShoot(float x, float y) {
			return aimAngle(x, y) < Consts.AIM_CANCEL_LIMIT;
		}

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// Returning false means this listener gets no drag or touchUp for that touch. A shot
			// therefore needs an accepted touchDown: balls at rest, every ball of the last volley
			// released, ONGOING state, and an aim within 88° of straight up.
			if (haveFreeBalls() || !finishedShooting || state != State.ONGOING || !canShoot(x, y)) return false;
			// Fades the preview in and draws it from the touch point at once.
			aimLine.addAction(Actions.alpha(1, 0.1f));
			aimLine.aim(x, y, Consts.BALL_RAD);
			return super.touchDown(event, x, y, pointer, button);
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			aimLine.addAction(Actions.alpha(0, 0.05f));
			// A release below the cancel limit fires nothing, and the preview has already begun
			// fading.
			if (canShoot(x, y)) {//shoot
				// Every ball in the volley shares this velocity, at SPEED units per second along
				// the release direction.
				final Vector2 vel = new Vector2(x - cannonX, y - cannonY).nor().scl(Consts.SPEED);
				// A snapshot of the volley size, so clones added in flight are not launched or
				// counted.
				final int initialBalls = balls.size;
				cannonPositionUpdated = false;

				// If the character's centre lies left of the cannon, it plays the right-facing
				// shot. One repeat per ball, each lasting one release gap, keeps the animation in
				// step with the launches.
				if (chr.getX()+chr.getWidth()/2f*chr.getScaleX()<cannonX)
					chr.addAction(Actions.repeat(balls.size, getChrRightShotAnim(shootDelay(initialBalls))));
				else
					chr.addAction(Actions.repeat(balls.size, getChrLeftShotAnim(shootDelay(initialBalls))));
				finishedShooting = false;
				float preX = balls.get(0).getX(), preY = balls.get(0).getY();
				// Each ball is first set to cannon height, then given the shared velocity when its
				// delay ends.
				for (int i = 0; i < initialBalls; i++) {
					final Ball ball = balls.get(i);
					ball.setY(cannonY);
					if (Gdx.input.isKeyPressed(Input.Keys.Q)) ball.setY(cannonY - 0.01f);
					ball.addAction(Actions.delay(shootDelay(initialBalls) * (i + 1), new Action() {//release each ball after a staggered delay
						@Override
						public boolean act(float delta) {
							sfx.play(Sfx.Id.SHOT);
							ball.velX = vel.x;
							ball.velY = vel.y;
							freeBalls++;
							if (freeBalls < initialBalls) {
								setBallCounter(Math.max(0, initialBalls - freeBalls));
							} else {//all balls shot
								//fade out ball counter just before balls return to cannon:
								ballCounterLab.addAction(Actions.fadeOut(0.1f));
								// On the last launch the character walks to the cannon, which may
								// already have moved if an early ball landed during launching.
								finishedShooting = true;
								repositionChr(cannonX, cannonY, false);
								repositionBallCounter();
							}
							return true;
						}
					}));
				}
				super.touchUp(event, x, y, pointer, button);

			} else super.touchUp(event, x, y, pointer, button);
		}

		@Override
		public void drag(InputEvent event, float x, float y, int pointer) {
			// The preview is bright when a release here would fire and faint when it would cancel.
			if (canShoot(x, y)) aimLine.setColor(1, 1, 1, 1);
			else aimLine.setColor(1, 1, 1, 0.25f);

			//limit angle if we passed over the actual limit:
			// Pulls the aim back to 85° from up by rotating a unit vector. aim() normalises the
			// direction, so only the direction matters.
			if (aimAngle(x, y) > Consts.AIM_LIMIT) {
				// The sign of the angle gives the side. The clamped direction becomes a point one
				// unit from the cannon.
				float ang = tmp.set(x - cannonX, y - cannonY).angle(up);
				if (ang < -Consts.AIM_LIMIT) ang = -Consts.AIM_LIMIT;
				else if (ang > Consts.AIM_LIMIT) ang = Consts.AIM_LIMIT;
				tmp.set(up);
				tmp.rotate(-ang);
				x = cannonX + tmp.x;
				y = cannonY + tmp.y;
			} else aimLine.setColor(1, 1, 1, 1);
			aimLine.aim(x, y, Consts.BALL_RAD);
		}
	};

	/**
	 * Balls earned during the volley (ONE_UP, and one back per SKULL loss), added at the cannon
	 * once all balls return.
	 */
	int extraBalls = 0;
	/**
	 * Starts at 1 or at the checkpoint value, and rises by one per volley that does not end in
	 * LIMBO.
	 */
	int score = 1;
	int stars = 0;

	/**
	 * The number of act/logic iterations per frame; it is SPEEDUP while fast-forward is held.
	 */
	int speed = 1;

	/**
	 * The number of balls launched in the current volley, zeroed in allBallsReturned.
	 */
	int freeBalls = 0;

	public Game(Gfx gfx) {
		super();
		setWidth(Consts.IDEAL_SCR_W);
		setHeight(Consts.IDEAL_SCR_H);
		Sfx sfx = new Sfx(Resources.manager);
		Grid grid = new Grid(gfx, sfx, 9, 7, getWidth(), 1, 0, "");
		// The grid's top edge sits 80 units below the group's top.
		grid.setPosition(0, getHeight() - grid.getHeight() - 80);
		addActor(grid);
		this.sfx = sfx;
		this.gfx = gfx;
		this.grid = grid;
		balls = new Array<Ball>();
		aimLine = new AimLine();
		chr = new Char(gfx);
		addListener(aimListener);
		addActor(aimLine);
		initAnimations();

		//add buttons:
		Image fastForward = GuiUtil.createButton(Resources.skin, "fast-forward", 40, 40);
		// touchDown returns true so this listener also receives touchUp, which makes fast-forward
		// last only while the button is held.
		fastForward.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				speed = Consts.SPEEDUP;
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				speed = 1;
			}
		});
		Image returnBalls = GuiUtil.createButton(Resources.skin, "return-balls", 440, 40);
		returnBalls.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only after every ball has launched and some are still moving. Gravity pulls them
				// down, and with collisions off they fall through blocks to the floor.
				if (finishedShooting && haveFreeBalls()) {
					sfx.play(Sfx.Id.RETURN);
					gravity = 2200;
					collisions = false;
				}
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});

		ballCounterLab = new Label("0", new Label.LabelStyle(Resources.ballCounterFont, Color.WHITE));
		ballCounterLab.setAlignment(Align.center, Align.center);
		ballCounterLab.setSize(40, 40);
		addActor(ballCounterLab);

		// Runs after the grid, aim line and character exist because it uses all three. The
		// character and buttons are added after its balls, so they draw over them.
		reset();
		repositionBallCounter();

		chr.setZIndex(1000);
		returnBalls.setZIndex(1000);
		fastForward.setZIndex(1000);
		addActor(chr);
		addActor(returnBalls);
		addActor(fastForward);
	}

	/**
	 * Rewrites the label's own text buffer, then invalidates it so the layout updates.
	 */
	private void setBallCounter(int count) {
		ballCounterLab.getText().setLength(0);
		ballCounterLab.getText().append(count);
		ballCounterLab.invalidate();
	}

	/**
	 * Centres the counter just below the cannon.
	 */
	private void repositionBallCounter() {
		ballCounterLab.setPosition(cannonX - ballCounterLab.getWidth() / 2, cannonY - ballCounterLab.getHeight());
	}

	/**
	 * Starts a round, or resumes from a saved checkpoint. An empty checkpoint gives START_BALLS
	 * balls, a fresh grid and score 1. The checkpoint is cleared once read, so it resumes only one
	 * round.
	 */
	public void reset() {
		state = State.ONGOING;
		gravity = 0;
		collisions = true;
		aimLine.clearActions();
		aimLine.setColor(1, 1, 1, 0);

		chr.setRegion(gfx.chrIdle.getKeyFrame(0));
		cannonX = getWidth() / 2;
		// Cannon height sits one ball radius above the grid's bottom edge.
		cannonY = grid.getY() + Consts.BALL_RAD;
		repositionChr(cannonX, cannonY, true);

		// Old balls leave the stage before the array is cleared, so none stay drawn.
		for (int i = 0; i < balls.size; i++) balls.get(i).remove();
		String checkpointData = Prefs.getCheckpoint();
		String[] checkpointDataChunks = checkpointData.split(";");

		balls.clear();
		// For example, the checkpoint "12;7;<grid>" gives 12 balls and score 7, and its third
		// chunk goes to grid.reset.
		int ballNum = (!checkpointData.equals("")) ? Integer.parseInt(checkpointDataChunks[0]) : Consts.START_BALLS;

		for (int i = 0; i < ballNum; i++) {
			Ball ball = new Ball(cannonX, cannonY, Consts.BALL_RAD);
			balls.add(ball);
			addActor(ball);
		}
		setBallCounter(balls.size);

		grid.reset(balls.size, 0, (!checkpointData.equals("")) ? checkpointDataChunks[2] : "");
		Prefs.setCheckpoint("");//we used the checkpoint, delete it

		stars = Prefs.getStars();
		freeBalls = 0;
		finishedShooting = true;
		chr.clearActions();
		ballCounterLab.clearActions();
		ballCounterLab.setColor(1, 1, 1, 1);
		repositionBallCounter();

		score = (!checkpointData.equals("")) ? Integer.parseInt(checkpointDataChunks[1]) : 1;
	}

	/**
	 * The character stands at whichever offset beside x is closer to where it is now, so it takes
	 * the shorter walk. A walk animation plays only for moves over 40 units. Height always follows
	 * cannonY.
	 */
	private void repositionChr(float x, float y, boolean immediate) {
		float destX1 = x + Consts.CHR_X_OFFS_LEFT;
		float destX2 = x + Consts.CHR_X_OFFS_RIGHT;
		float destX = (Math.abs(chr.getX() - destX1) < Math.abs(chr.getX() - destX2)) ? destX1 : destX2;
		float destY = cannonY + Consts.CHR_Y_OFFS;
		if (!immediate) {
			if (Math.abs(chr.getX() - destX) > 40) {
				PlayAnimation moveAnim = (x < chr.getX()) ? getChrLeftAnim() : getChrRightAnim();
				// Drops a running happy action so two animations do not drive the same actor.
				chr.removeAction(chrHappyAction);
				chr.addAction(Actions.parallel(Actions.moveTo(destX, destY, 0.5f, Interpolation.pow2), moveAnim));
			} else {
				chr.addAction(Actions.moveTo(destX, destY, 0.5f, Interpolation.pow2));
			}
		} else {
			chr.setPosition(destX, destY);
		}
	}

	PlayAnimation chrHappyAnim, chrRightShotAnim, chrLeftShotAnim, chrLeftAnim, chrRightAnim, chrDeathAnim;
	SfxAction chrHappySfxAction;

	Action chrHappyAction;

	/**
	 * Each PlayAnimation is reused. Its getter restarts it, so one instance can serve only one
	 * action at a time.
	 */
	private void initAnimations() {
		chrHappySfxAction = new SfxAction(sfx, Sfx.Id.CHR_JUMP, 0.7f);
		chrHappyAnim = new PlayAnimation(chr, gfx.chrHappy, 0.7f);
		chrRightShotAnim = new PlayAnimation(chr, gfx.chrRightShot, 0.1f);
		chrLeftShotAnim = new PlayAnimation(chr, gfx.chrLeftShot, 0.1f);
		chrLeftAnim = new PlayAnimation(chr, gfx.chrLeft, 1);
		chrRightAnim = new PlayAnimation(chr, gfx.chrRight, 1);
		chrDeathAnim = new PlayAnimation(chr, gfx.chrDeath, 0.6f);
	}

	private Action getChrHappyAction() {
		chrHappyAnim.restart();
		chrHappySfxAction.restart();
		// The action is stored so repositionChr can remove it. It plays the happy animation and
		// the jump sound three times each, side by side.
		return chrHappyAction = Actions.parallel(Actions.repeat(3, chrHappyAnim), Actions.repeat(3, chrHappySfxAction));
	}

	private PlayAnimation getChrRightShotAnim(float duration) {
		chrRightShotAnim.restart();
		chrRightShotAnim.setDuration(duration);
		return chrRightShotAnim;
	}

	PlayAnimation getChrLeftShotAnim(float duration) {
		chrLeftShotAnim.restart();
		chrLeftShotAnim.setDuration(duration);
		return chrLeftShotAnim;
	}

	PlayAnimation getChrLeftAnim() {
		chrLeftAnim.restart();
		return chrLeftAnim;
	}

	PlayAnimation getChrRightAnim() {
		chrRightAnim.restart();
		return chrRightAnim;
	}

	PlayAnimation getChrDeathAnim() {
		chrDeathAnim.restart();
		return chrDeathAnim;
	}

	boolean inBounds(float value, float min, float max) {
		return (value >= min && value <= max);
	}

	float clamp(float value, float min, float max) {
		return (value < min) ? min : (value > max) ? max : value;
	}

	/**
	 * True if any ball still on stage has nonzero velocity. Skull-hit balls are zeroed, so they
	 * never count.
	 */
	private boolean haveFreeBalls() {
		for (int i = 0; i < balls.size; i++) {
			Ball ball = balls.get(i);
			if (ball.hasParent() && (ball.velX != 0 || ball.velY != 0)) return true;
		}
		return false;
	}

	/**
	 * grid.collide sweeps the ball from its old position to its new one and returns the type of
	 * block hit, or null. It fills cinfo with the normal and a push-out offset.
	 */
	private void handleGridCollisions(Ball ball, float oldX, float oldY) {
		Collisions.Info cinfo = new Collisions.Info();
		BlockType type;
		if ((type = grid.collide(cinfo, oldX, oldY, ball.getX(), ball.getY(), ball.rad)) != null) {
			switch (type) {
				case ONE_UP:
					extraBalls++;
					break;
				case STAR:
					stars++;
					Prefs.setStars(stars);
					break;
				// The clone mirrors the horizontal speed: (300,200) yields a clone moving at
				// (-300,200). Both balls are marked twinned.
				case CLONE:
					if (ball.twinned) break;
					Ball twin = new Ball(ball.getX(), ball.getY(), ball.rad);
					ball.twinned = true;
					twin.velX = -ball.velX;
					twin.velY = ball.velY;
					twin.setColor(Color.GREEN);
					twin.twinned = true;
					twin.isTwin = true;
					addActor(twin);
					balls.add(twin);
					break;
				// The ball stops, shrinks away and stops colliding. The extraBalls increment
				// returns it after the volley, so the count is unchanged.
				case SKULL:
					ball.dieEffect();
					ball.velX = 0;
					ball.velY = 0;
					ball.solid = false;
					extraBalls++;
					break;
				case VLASER://fallthrough
				case HLASER: break;
				// SCATTER bounces without the push-out. Laser blocks leave the ball unchanged, and
				// SHIELD adds a shield without a bounce.
				case SCATTER:
					ball.bounce(cinfo.nx, cinfo.ny);
					break;
				default:
					// The bounce plus the push-out by mtx/mty moves the ball off the block so the
					// same hit does not repeat next step.
					ball.bounce(cinfo.nx, cinfo.ny);
					ball.setX(ball.getX() + cinfo.mtx);
					ball.setY(ball.getY() + cinfo.mty);
					break;
				case SHIELD:
					ball.shield();
					break;
			}
		}
	}

	/**
	 * Side walls and the grid top reflect the ball. The lower clamp at -1000 is loose, so the
	 * cannonY check below is what stops falling balls.
	 */
	private void handleBorderCollisions(Ball ball) {
		float minx = ball.rad, maxx = getWidth() - ball.rad;

		//TODO: handle the topmost border with a nice dark cloud of particles?
		float maxy = (grid.getY() + grid.getHeight() - ball.rad);
		if (!inBounds(ball.getX(), minx, maxx) || ball.getY() > maxy) sfx.play(Sfx.Id.HIT_WALL);
		ball.velX *= (inBounds(ball.getX(), minx, maxx)) ? 1 : -1;
		ball.velY *= (inBounds(ball.getY(), -1000, maxy)) ? 1 : -1;
		ball.setX(clamp(ball.getX(), minx, maxx));
		ball.setY(clamp(ball.getY(), -1000, maxy));
		// Reaching cannon height counts as landing. A shielded ball with collisions on bounces
		// back up and spends one shield; otherwise it stops.
		if (ball.getY() < cannonY) {
			ball.setY(cannonY);
			if (ball.shield>0 && collisions) {
				ball.shield--;
				ball.velY*=-1;
			} else {
				ball.velX = 0;
				ball.velY = 0;
				// A non-clone ball loses its shields, fades back to white and may be cloned again.
				if (!ball.isTwin) {
					ball.shieldsTaken=0;
					ball.shield=0;
					ball.clearActions();
					ball.addAction(Actions.color(Color.WHITE, 0.1f));
					ball.twinned = false;
					if (!cannonPositionUpdated) {
						cannonX = ball.getX();
						cannonY = ball.getY();
						cannonPositionUpdated = true;
						// The character moves now only if every ball has launched; otherwise the
						// last launch action moves it.
						if (finishedShooting) {
							repositionChr(cannonX, cannonY, false);
							repositionBallCounter();
						}
					} else {
						// Later balls glide to the new cannon, with the floor sound only outside a
						// recall.
						ball.addAction(Actions.moveTo(cannonX, cannonY, 0.3f));
						if (gravity==0) sfx.play(Sfx.Id.FLOOR);
					}
				} else ball.twinDieEffect();
			}
		}
	}

	/**
	 * Sets LOST, which stops logic(), and stores the score if it beats the high score.
	 */
	public void lose() {
		sfx.play(Sfx.Id.LOSE);
		grid.loseAnimation(0f);
		chr.addAction(getChrDeathAnim());
		state = State.LOST;
		if (score > Prefs.getHighscore()) Prefs.setHighscore(score);
		ballCounterLab.addAction(Actions.fadeOut(0.1f));
	}

	/**
	 * Removes the two bottom grid rows and resumes play.
	 */
	public void rescue() {
		chr.addAction(getChrHappyAction());
		state = State.ONGOING;
		grid.killRow(grid.getRows() - 1);
		grid.killRow(grid.getRows() - 2);
	}

	public void pause() {
		stateBeforePause = state;
		state = State.PAUSED;
	}

	public void unpause() {
		state = stateBeforePause;
	}

	/**
	 * downshift returning true means a loss: the state becomes LIMBO and the score stays. The
	 * checkpoint is saved after the extra balls are added, so it holds the new ball count and
	 * score.
	 */
	private void allBallsReturned(boolean clearedGrid) {
		gravity = 0;
		collisions = true;
		freeBalls = 0;
		if (!grid.downshift(balls.size)) score++;//increase score if grid.downshift reported no losing condition
		else state = State.LIMBO;
		for (int i = 0; i < extraBalls; i++) {
			Ball ball = new Ball(cannonX, cannonY, Consts.BALL_RAD);
			addActor(ball);
			balls.add(ball);
		}
		if (clearedGrid) saveCheckpoint();
		extraBalls = 0;
	}

	/**
	 * Compacts the list in order, keeping balls that are still on stage and not dying. For
	 * example, [A, B(dying), C] becomes [A, C] with size 2.
	 */
	private void clearDisownedBalls() {
		int counter = 0;
		for (int i = 0; i < balls.size; i++) {
			Ball ball = balls.get(i);
			if (ball.hasParent() && !ball.dying) {
				balls.set(counter, ball);
				counter++;
			}
		}
		balls.setSize(counter);
	}

	private void saveCheckpoint() {
		Prefs.setCheckpoint(balls.size + ";" + score + ";" + grid.write());
	}

	private void logic(float delta) {
		if (state == State.ONGOING) {

			if (Gdx.input.isKeyJustPressed(Input.Keys.L)) {
				state = State.LOST;
			} else {
				if (Gdx.input.isKeyJustPressed(Input.Keys.DPAD_DOWN)) grid.downshift(balls.size);
				if (Gdx.input.isKeyJustPressed(Input.Keys.S)) saveCheckpoint();
				// Snapshots taken before movement, so the frame on which balls stop or the grid
				// empties can be detected by comparison.
				boolean hadFreeBalls = haveFreeBalls();
				boolean gridWasEmpty = grid.empty();

				if (Gdx.input.isKeyJustPressed(Input.Keys.C)) grid.clear();
				for (int i = 0; i < balls.size; i++) {
					Ball ball = balls.get(i);
					float oldX = ball.getX(), oldY = ball.getY();
					// Gravity updates velocity before the position step.
					ball.velY -= gravity * delta;
					ball.setPosition(oldX + ball.velX * delta, oldY + ball.velY * delta);
					if (ball.solid && collisions) handleGridCollisions(ball, oldX, oldY);
					handleBorderCollisions(ball);
				}

				// Celebrates only on the frame the grid becomes empty.
				if (grid.empty() && !gridWasEmpty) {
					// The happy animation starts only if the character has no other action
					// running.
					if (chr.getActions().size==0) chr.addAction(getChrHappyAction());
					sfx.play(Sfx.Id.LAST_BRICK_BREAK);

					//add cool splash title animation:
					Image img = new Image(gfx.gridClearTitle);
					GuiUtil.center(img, 240, 800 * 2 / 3f);
					img.setScale(0);
					img.addAction(Actions.sequence(Actions.scaleTo(1,1, 0.5f), Actions.delay(1.5f), Actions.fadeOut(0.5f), Actions.removeActor()) );
					addActor(img);
					//TODO: add some cool particle effect when a block is hit,
					// the particle in Grid, with player and ball collisions.
					// it doesn't necessarily have to be implemented via actors,
					// it can be drawn manually with SpriteBatch.
				}
				// Only a change from some balls moving to none counts as a return. Resting balls
				// before the first launch have zero velocity, so the launch frames take the first
				// branch.
				if (!hadFreeBalls || haveFreeBalls()) {
					clearDisownedBalls();
				} else {//all balls returned to the cannon
					clearDisownedBalls();
					// Passing grid.empty() makes a volley that clears the grid save a checkpoint.
					allBallsReturned(grid.empty());
					setBallCounter(balls.size);
					ballCounterLab.addAction(Actions.fadeIn(0.1f));
				}

				sfx.speed = speed;//TODO: invalidate sfx's velocity after de-pause!
				sfx.logic(delta);
			}

		}
	}

	public void refreshStars() {
		stars = Prefs.getStars();
	}
	@Override
	public void act(float delta) {
		if (state != State.PAUSED) {
			// Actions and logic both run speed times with the same delta, so animations and timed
			// releases speed up along with the ball movement.
			for (int i = 0; i < speed; i++) {//executed once normally, twice when fast-forwarding
				super.act(delta);
				logic(delta);
			}
		}
	}

}
