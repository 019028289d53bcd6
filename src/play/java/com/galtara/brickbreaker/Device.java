package com.galtara.brickbreaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galtara.brickbreaker.animation.AtlasRegionActor;
import com.galtara.brickbreaker.screens.MainScreen;
import com.galtara.services.Ads;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Android host's part, played under Robolectric: builds AndroidLauncher, plays the GL thread
 * with the GL stand-in on a 480x800 surface (so screen pixels are the game's world units), pumps
 * frames in real time, feeds touches and keys, and tells what the screen shows. Coordinates are
 * world units, y up. Other apps that the game starts (share, store, leaderboards, purchase) are
 * not on this device: they are recorded, and one started for a result answers "canceled" at once.
 */
public class Device {
	public static final int WIDTH = 480, HEIGHT = 800;

	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher launcher;
	public final List<Intent> started = new ArrayList<Intent>();
	private final AndroidGraphics graphics;
	private final GL10 gl10;

	public Device() {
		resetProcessStatics();
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		Object gl = StubGL.create();
		gl10 = (GL10) gl;
		graphics.setGL20((GL20) gl);
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	/** Starts the app and runs it until the main menu shows. */
	public static Device toMenu() {
		Device device = new Device();
		device.runUntil(() -> device.screen() instanceof MainScreen, 10);
		return device;
	}

	/** A new process starts with empty statics; under Robolectric one JVM runs every launch. */
	private static void resetProcessStatics() {
		Ads.setService(null);
		try {
			Field prefs = Prefs.class.getDeclaredField("instance");
			prefs.setAccessible(true);
			prefs.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** One frame: queued runnables and Timer tasks, input, render; then the main looper runs. */
	public void frame() {
		graphics.onDrawFrame(gl10);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		answerOtherApps();
	}

	private void answerOtherApps() {
		ShadowActivity activity = Shadows.shadowOf(launcher);
		ShadowActivity.IntentForResult start;
		while ((start = activity.getNextStartedActivityForResult()) != null) {
			started.add(start.intent);
			if (start.requestCode < 0) {
				System.out.println("-> started: " + start.intent + " " + start.intent.getExtras());
			} else {
				System.out.println("-> started for a result, answered canceled: " + start.intent);
				activity.receiveResult(start.intent, Activity.RESULT_CANCELED, null);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// the same starts, told above
		while (activity.getNextStartedActivity() != null) {
		}
	}

	/** Frames in real time, about 60 a second, for the given seconds. */
	public void run(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			long next = System.nanoTime() + 16_000_000L;
			frame();
			long left = (next - System.nanoTime()) / 1_000_000L;
			if (left > 0) SystemClock.sleep(left);
		}
	}

	/** Runs frames until the condition holds; fails after maxSeconds. */
	public void runUntil(BooleanSupplier condition, float maxSeconds) {
		long end = System.nanoTime() + (long) (maxSeconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) throw new AssertionError("not reached in " + maxSeconds + " s\n" + dump());
			run(0.02f);
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
		graphics.getView().dispatchTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.05f);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.05f);
	}

	/** Taps the centre of the topmost visible actor of that name. */
	public void tap(String name) {
		Vector2 c = centre(find(name));
		tap(c.x, c.y);
	}

	/** Holds a touch on the named actor for the given seconds. */
	public void hold(String name, float seconds) {
		Vector2 c = centre(find(name));
		touch(MotionEvent.ACTION_DOWN, c.x, c.y);
		run(seconds);
		touch(MotionEvent.ACTION_UP, c.x, c.y);
		run(0.05f);
	}

	/** Touches at the first point, moves to the second over half a second, lets go there. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(0.05f);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			run(0.05f);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.05f);
	}

	public void back() {
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.1f);
	}

	/** Clicks the button with that text on the dialog that shows. */
	public void dialog(String buttonText) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (dialog.isShowing() && button != null && buttonText.equals(button.getText().toString())) {
				button.performClick();
				run(0.1f);
				return;
			}
		}
		throw new AssertionError("no button " + buttonText + "\n" + dump());
	}

	public Screen screen() {
		return ((SnakeApp) launcher.getApplicationListener()).getScreen();
	}

	/** The stage that takes input, or null (the splash screen has none). */
	public Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** The game on the screen, or null. */
	public Game game() {
		if (stage() == null) return null;
		for (Actor a : stage().getActors()) {
			if (a instanceof Game) return (Game) a;
		}
		return null;
	}

	public Actor find(String name) {
		List<Actor> found = visible(name);
		if (found.isEmpty()) throw new AssertionError("nothing named " + name + " shows\n" + dump());
		return found.get(found.size() - 1);
	}

	public boolean shows(String name) {
		return !visible(name).isEmpty();
	}

	/** The visible actors of that name, topmost last; none while no stage takes input. */
	private List<Actor> visible(String name) {
		List<Actor> found = new ArrayList<Actor>();
		if (stage() != null) collect(stage().getRoot(), name, found);
		return found;
	}

	private static void collect(Group group, String name, List<Actor> found) {
		for (Actor a : group.getChildren()) {
			if (!a.isVisible() || a.getColor().a == 0) continue;
			if (name.equals(nameOf(a))) found.add(a);
			if (a instanceof Group && !(a instanceof Grid)) collect((Group) a, name, found);
		}
	}

	/** An image's atlas region or texture file, a label's text, or null. */
	public static String nameOf(Actor a) {
		if (a instanceof AtlasRegionActor) return ((AtlasRegionActor) a).getRegion().name;
		if (a instanceof Label) return "\"" + ((Label) a).getText() + "\"";
		if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
			Object region = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
			if (region instanceof TextureAtlas.AtlasRegion) return ((TextureAtlas.AtlasRegion) region).name;
			Texture t = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture();
			if (t.getTextureData() instanceof FileTextureData) {
				return ((FileTextureData) t.getTextureData()).getFileHandle().path();
			}
		}
		return null;
	}

	private static Vector2 centre(Actor a) {
		return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
	}

	/** What the screen shows. */
	public String dump() {
		StringBuilder out = new StringBuilder("screen: " + screen().getClass().getSimpleName() + "\n");
		if (Gdx.input.getInputProcessor() instanceof Stage) dump(stage().getRoot(), out);
		Game game = game();
		if (game != null) {
			out.append("game: ").append(game.getState()).append(" score ").append(game.getScore())
					.append(" stars ").append(game.getStars()).append(" balls ").append(game.balls.size).append("\ngrid:\n");
			String[] cells = game.grid.write().split(",");
			for (int i = 0; i < cells.length; i += 7) {
				StringBuilder row = new StringBuilder(" ");
				for (int j = i; j < i + 7 && j < cells.length; j++) row.append(String.format(" %-12s", cells[j]));
				out.append(row).append("\n");
			}
		}
		if (launcher.isFinishing()) out.append("the app is closing\n");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			out.append("dialog:");
			for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null) out.append(" [").append(button.getText()).append("]");
			}
			out.append("\n");
		}
		return out.toString();
	}

	private static void dump(Group group, StringBuilder out) {
		for (Actor a : group.getChildren()) {
			if (!a.isVisible() || a.getColor().a == 0 || a instanceof Grid) continue;
			String name = nameOf(a);
			if (name != null) {
				Vector2 c = centre(a);
				out.append(String.format("  %s at %.0f,%.0f%n", name, c.x, c.y));
			}
			if (a instanceof Group) dump((Group) a, out);
		}
	}
}
