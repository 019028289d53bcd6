/*
 * Game-wide tuning values: grid size, block and ball dimensions, speed, scores, aiming limits, the
 * virtual screen size and ad settings. Most are final. MAX_SHIELDS and the ad provider names are
 * plain statics that can be reassigned at runtime.
 */
package com.galtara.brickbreaker;

public class Consts {
    /**
     * Six colour strings in hex form, each eight hex digits long.
     */
    public static final String[] BRICK_HP_COLORS = {
            "4E6CFFFF",
            "00B5D0FF",
            "52D908FF",
            "FBF808FF",
            "FB0808FF",
            "DA07B5FF"};
    public static final float BLOCK_SIZE = 45;
    public static final int GRID_ROWS = 10;
    /**
     * ActionScheduler sizes its per-column lists and loops from GRID_COLS.
     */
    public static final int GRID_COLS = 10;
    public static final int START_BALLS = 5;
    public static final float SPEED = 800;
    public static final int PUT_SCORE = 10;
    public static final int POP_SCORE = 50;
    public static final float BONUS_RAD = 12;
    public static final int SPEEDUP = 2;
    public static final float BALL_RAD = 8;
    public static final float BRICK_HEALTH_MARGIN = 10;
    public static final float CHR_X_OFFS_LEFT = -87;
    public static final float CHR_X_OFFS_RIGHT = -10;
    public static final float CHR_Y_OFFS = -43;
    public static final float BRICK_SPACING = 3;
    public static final float AIM_CANCEL_LIMIT = 88;
    public static final float AIM_LIMIT = 85;
    public static final float IDEAL_SCR_W = 480;
    public static final float IDEAL_SCR_H = 800;
    public static final int STARS_TO_RESCUE = 25;
    public static final float MAX_SHOOT_TIME = 15;
    public static final float MIN_SHOOT_RATE = 10;
    public static final float TICK_RATE = 60;

    public static int MAX_SHIELDS = 1;
    public static final int VIDEO_COUNTDOWN_SECS = 10;
    public static final int MAX_CONTINUE_VIDEOS = 1;
    public static String BANNER_ADS_PROVIDER = "admob";
    /**
     * Ad providers are named by plain strings, listed in order in arrays.
     */
    public static String[] INTERSTITIAL_ADS_PROVIDER_WATERFALL = { "admob" };
    public static String[] LONG_INTERSTITIAL_ADS_PROVIDER_WATERFALL = {
            "admob_int_video",
            "admob" };
}
