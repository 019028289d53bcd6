/*
 * Handles the game's shared assets in two phases through public static fields. load creates an
 * AssetManager and queues the atlas, skin, background textures and sounds. Once the manager has
 * finished, init builds the fonts, fetches the loaded assets, copies the level file to local
 * storage and creates Sfx. dispose frees the fonts and the manager and clears the references, so
 * the order is load, finish loading, init, then dispose.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Resources {
	/**
	 * Only queues each path with the shared filter parameter; manager.get can return the texture
	 * only after the manager finishes loading.
	 */
	private static void loadTextures(AssetManager manager, TextureParameter texParam, String... paths) {
		for(String path : paths) {
			manager.load(path, Texture.class, texParam);
		}
	}

	public static void loadSounds(AssetManager manager, String... paths) {
		for(String path : paths) {
			manager.load(path, Sound.class);
		}
	}
	
	/**
	 * Scales 0–255 channels to libGDX's 0–1 floats with full alpha; for example makecol(101, 198,
	 * 243) gives about (0.396, 0.776, 0.953, 1).
	 */
	private static Color makecol(int r, int g, int b) {
		return new Color(r / 255f, g / 255f, b / 255f, 1);
	}

	/**
	 * Reuses one parameter object per TTF file and changes only color and size between
	 * generateFont calls, so the digits-only character set and linear filters carry over to every
	 * font from that file.
	 */
	private static void initFonts() {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("score-font.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.magFilter = TextureFilter.Linear;
		parameter.minFilter = TextureFilter.Linear;
		parameter.characters = "0123456789";
		parameter.color.set(1, 1, 1, 1);
		parameter.size = 36;
		scoreFont = generator.generateFont(parameter);
		parameter.color = makecol(101, 198, 243);
		parameter.size = 18;
		highscoreFont = generator.generateFont(parameter);
		parameter.color.set(0.823529411764706f, 0.929411764705882f, 0, 1);
		parameter.size = 15;
		starCounterFont = generator.generateFont(parameter);

		parameter.color.set(1, 1, 1, 1);
		parameter.size = 30;
		loseLayerScoreFont = generator.generateFont(parameter);
		parameter.color = makecol(101, 198, 243);
		parameter.size = 30;
		loseLayerHighscoreFont = generator.generateFont(parameter);
		
		parameter.color = makecol(255, 255, 255);
		parameter.size = 80;
		videoTimerFont = generator.generateFont(parameter);

		// The generated fonts are still used after this and are freed one by one in dispose, since
		// the AssetManager does not hold them.
		generator.dispose();

		generator = new FreeTypeFontGenerator(Gdx.files.internal("block-font.ttf"));
		// A fresh parameter keeps the first file's colors and sizes from carrying over; these
		// fonts add slight hinting and a 1-pixel white border.
		parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.magFilter = TextureFilter.Linear;
		parameter.minFilter = TextureFilter.Linear;
		parameter.characters = "0123456789";
		parameter.hinting = FreeTypeFontGenerator.Hinting.Slight;
		parameter.borderWidth = 1;
		parameter.borderColor = new Color(1, 1, 1, 1);

		parameter.color.set(1, 1, 1, 1);
		parameter.size = 20;
		brickHealthFont = generator.generateFont(parameter);
		parameter.color.set(1, 1, 1, 1);
		parameter.size = 15;
		brickHealthFontSmall = generator.generateFont(parameter);
		parameter.color.set(1, 1, 1, 1);
		parameter.size = 24;
		ballCounterFont = generator.generateFont(parameter);
		parameter.color.set(1, 1, 1, 1);
		generator.dispose();
	}

	/**
	 * Nothing is decoded here; all background textures get linear filtering, and every sound file
	 * is queued through Sfx.load.
	 */
	public static void load() {
		manager = new AssetManager();

		manager.load("sprites.atlas", TextureAtlas.class);
		manager.load("skin.json", Skin.class);
		TextureParameter filteredTexParam = new TextureParameter();
		filteredTexParam.minFilter = TextureFilter.Linear;
		filteredTexParam.magFilter = TextureFilter.Linear;
		TextureParameter unfilteredTexParam = new TextureParameter();
		unfilteredTexParam.minFilter = TextureFilter.Nearest;
		unfilteredTexParam.magFilter = TextureFilter.Nearest;

		loadTextures(manager, filteredTexParam, "bg/ingame.jpg", "bg/exit.jpg", "bg/main.jpg", "bg/hud.png", "bg/video-timer.png");
		Sfx.load(manager);
	}
	
	public static String LOCAL_WAD_PATH = "levels_local.wad";
	
	private static Wad loadWad() {
		// Copies the bundled levels.wad over the local file on every call; Wad reads through
		// RandomAccessFile on handle.file(), so it is given the local copy.
		FileHandle localFile = Gdx.files.local(LOCAL_WAD_PATH);
		Gdx.files.internal("levels.wad").copyTo(localFile);
		Gdx.app.log("Resources", "copying levels wad.");
		
		return new Wad(localFile);
	}
	
	/**
	 * Must run only after the manager has loaded everything that load queued, because manager.get
	 * returns only assets that are already loaded.
	 */
	public static void init() {
		initFonts();

		atlas = manager.get("sprites.atlas");
		skin = manager.get("skin.json");

		ingameBg = manager.get("bg/ingame.jpg");
		exitBg = manager.get("bg/exit.jpg");
		menuBg = manager.get("bg/main.jpg");
		hudBg = manager.get("bg/hud.png");
		videoTimerBg = manager.get("bg/video-timer.png");
		
		wad = loadWad();
		
		sfx = new Sfx(manager);
	}

	/**
	 * Disposing the manager frees every asset it loaded, including the textures, atlas and skin
	 * fetched in init.
	 */
	public static void dispose() {
		scoreFont.dispose();
		highscoreFont.dispose();
		loseLayerHighscoreFont.dispose();
		loseLayerScoreFont.dispose();
		brickHealthFont.dispose();
		brickHealthFontSmall.dispose();
		videoTimerFont.dispose();
		starCounterFont.dispose();
		ballCounterFont.dispose();

		manager.dispose();
		atlas = null;
		skin = null;
		manager = null;
		ingameBg = null;
		hudBg = null;
		menuBg = null;
		exitBg = null;

		videoTimerBg = null;
	}

	public static Sfx sfx;
	public static Skin skin;
	public static AssetManager manager;
	public static TextureAtlas atlas;
	public static BitmapFont scoreFont;
	public static BitmapFont highscoreFont;
	public static BitmapFont loseLayerScoreFont;
	public static BitmapFont loseLayerHighscoreFont;
	public static BitmapFont starCounterFont;
	public static BitmapFont brickHealthFont;
	public static BitmapFont brickHealthFontSmall;
	public static BitmapFont ballCounterFont;
	public static BitmapFont videoTimerFont;
	public static Texture ingameBg;
	public static Texture hudBg;
	public static Texture menuBg;
	public static Texture exitBg;
	public static Texture videoTimerBg;
	public static Wad wad;
}
