/*
 * Keeps the playfield of blocks as a scene2d group backed by a cell matrix, and handles creating,
 * hitting, shifting and saving those blocks. Blocks are either bricks and corner bumpers that
 * carry health, or bonuses. Each block is an actor that adds itself to the group when it is built,
 * while the matrix in grid is what lookups and collision tests read. A ball move enters through
 * collide, which finds a block at the end point via collideStatic, bisects the path to refine the
 * contact, and then calls that block's collide. downshift and genRow move the board down one row
 * per call, and write and reset convert the matrix to and from a comma-separated text form.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galtara.brickbreaker.Sfx.Id;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.galtara.brickbreaker.BlockType.*;

/**
 * Cells are addressed with row 0 at the top, while actors use y-up coordinates, so a cell's
 * bottom-left corner is (col * blockSize, (rows - 1 - row) * blockSize); e.g. with 10 rows and
 * blockSize 40, row 0 sits at y 360 and row 9 at y 0.
 */
public class Grid extends Group {
    public static class Listener {

    }

    private static final float[] BLOCK_HUES = new float[]{
        0.51666665f, 0.46388888f, 0.3888889f, 0.28055555f, 0.14166667f, 0f
    };

    /**
     * Scratch vector reused by every Scatter hit test, so its value only means something right
     * after a test writes it.
     */
    Vector2 tmpvec = new Vector2();

    private final Gen gen = new Gen();

    /**
     * Laser zaps skip blocks implementing this, and downshift discards those whose taken() is true
     * instead of moving them down.
     */
    public interface IBonus {
        boolean taken();
    }

    /**
     * Common base for cell occupants: it stores its matrix cell, type and a child image, and
     * attaches itself to the grid on construction, so creating a block also puts it on screen. row
     * and col must follow the block's matrix cell, which downshift keeps updated.
     */
    private abstract class Block extends Group {
        public int row, col;
        public BlockType type;
        public Image image;
        
        public abstract boolean testCollision(Collisions.Info ci, float x, float y, float radius);
        public abstract void collide();
        
        public Block(BlockType type, int row, int col, float x, float y) {
            this.row = row;
            this.col = col;
            this.type = type;
            this.image = new Image();
            addActor(this.image);
            
            setSize(blockSize, blockSize);
            setPosition(x, y);
            Grid.this.addActor(this);
        }
        
        /**
         * Only plays the 0.1 s shrink and detaches the actor; callers clear the matrix cell
         * themselves before calling this.
         */
        public void die() {
            addAction(sequence(scaleTo(0, 0, 0.1f), Actions.removeActor()));
        }
    }
    
    /**
     * A bonus is a 24 by 24 pickup centred in its cell; a hit sets taken, which downshift later
     * uses to drop it.
     */
    public abstract class Bonus extends Block implements IBonus {
        boolean taken = false;

        @Override
        public boolean taken() {
            return taken;
        }

        public Bonus(BlockType type, int row, int col) {
            super(type, row, col, blockSize * col, blockSize * (rows - 1 - row));

            image.setDrawable(new TextureRegionDrawable(getReg()));
            image.setSize(24, 24);
            setSize(24, 24);
            setOrigin(Consts.BONUS_RAD, Consts.BONUS_RAD);
            // Moves the sprite from the cell corner toward the cell centre by half a cell minus
            // the bonus radius; the origin set above keeps scale effects centred on the sprite.
            moveBy(blockSize / 2 - Consts.BONUS_RAD, blockSize / 2 - Consts.BONUS_RAD);
        }

        private TextureRegion getReg() {
            switch(type) {
                case SHIELD: return gfx.shield;
                case HLASER: return gfx.hlaser;
                case VLASER: return gfx.vlaser;
                case ONE_UP: return gfx.oneUp;
                case CLONE: return gfx.twin;
                case SKULL: return gfx.skull;
                case SCATTER: return gfx.scatter;
                case STAR: return gfx.star;
                default : throw new RuntimeException("Missing reg for type " + type);
            }
        }

        @Override
        public boolean testCollision(Collisions.Info ci, float x, float y, float radius) {
            return Collisions.circleVsCircle(x, y, getX() + Consts.BONUS_RAD, getY() + Consts.BONUS_RAD, Consts.BONUS_RAD, radius);
        }

        @Override
        public void collide() {
            taken = true;
            bumpEffect(this);
        }
    }

    /**
     * A plain brick or one of four corner bumpers, with integer health that drops by one per hit
     * and a lit overlay that flashes on each hit and then fades.
     */
    public class Brick extends Block {
        int health;
        TextureRegionDrawable drawable = new TextureRegionDrawable();
        /**
         * Flash strength from 0 to 1, faded in act at 3 per second.
         */
        float litAlpha = 0f;
        /**
         * Seconds left before the bumper sound may play again; it keeps counting below zero and is
         * only compared against zero.
         */
        float bumpNoiseCooldown = 0f;
        Image lit;
        Label.LabelStyle[] healthLabStyles;
        Label healthLab;

        public Brick(BlockType type, int row, int col, int hp) {
            super(type, row, col, blockSize * col, blockSize * (rows - 1 - row));
            setOrigin(blockSize / 2, blockSize / 2);

            // brick
            image.setDrawable(drawable);
            image.setWidth(blockSize - Consts.BRICK_SPACING);
            image.setHeight(blockSize - Consts.BRICK_SPACING);

            // lit brick
            lit = new Image(getLitReg());
            lit.setWidth(image.getWidth());
            lit.setHeight(image.getHeight());
            addActor(lit);

            // label
            if(hp > 99 && type != BlockType.BRICK) {
                healthLabStyles = gfx.healthLabStylesSmall;
            } else {
                healthLabStyles = gfx.healthLabStyles;
            }
            // The label has to exist before setHealth, which writes both text and style into it.
            healthLab = new Label("" + hp, healthLabStyles[hpToHealthLevel(hp)]);
            setHealth(hp);

            healthLab.setSize(image.getWidth() - 2 * Consts.BRICK_HEALTH_MARGIN, image.getHeight() - 2 * Consts.BRICK_HEALTH_MARGIN);
            healthLab.setPosition(Consts.BRICK_HEALTH_MARGIN, Consts.BRICK_HEALTH_MARGIN);
            addActor(healthLab);

            // On a bumper the number goes into the corner opposite the one the type names, e.g.
            // BUMPER_TL puts it bottom right.
            switch(type) {
                case BUMPER_TL:
                    healthLab.setAlignment(Align.bottom, Align.right);
                    break;
                case BUMPER_TR:
                    healthLab.setAlignment(Align.bottom, Align.left);
                    break;
                case BUMPER_BL:
                    healthLab.setAlignment(Align.top, Align.right);
                    break;
                case BUMPER_BR:
                    healthLab.setAlignment(Align.top, Align.left);
                    break;
                case BRICK:
                    healthLab.setAlignment(Align.center, Align.center);
                    break;
            }

            // Starts at scale 0 and grows to full size over 0.3 s around the centre origin set
            // above.
            setScale(0);
            addAction(scaleTo(1, 1, 0.3f));
        }

        /**
         * The frame index is the health level 0 to 5 from hpToHealthLevel, so each region list
         * needs at least six entries; any other type throws.
         */
        private void setFrame(int frame) {
            switch(type) {
                case BUMPER_BL:
                    drawable.setRegion(gfx.bumperBL.get(frame));
                    break;
                case BUMPER_BR:
                    drawable.setRegion(gfx.bumperBR.get(frame));
                    break;
                case BUMPER_TL:
                    drawable.setRegion(gfx.bumperTL.get(frame));
                    break;
                case BUMPER_TR:
                    drawable.setRegion(gfx.bumperTR.get(frame));
                    break;
                case BRICK:
                    drawable.setRegion(gfx.brick.get(frame));
                    break;
                default: throw new RuntimeException("Missing reg for type " + type);
            }
        }

        private TextureRegion getLitReg() {
            switch(type) {
                case BRICK: return gfx.brickLit;
                case BUMPER_BL: return gfx.bumperBLLit;
                case BUMPER_BR: return gfx.bumperBRLit;
                case BUMPER_TL: return gfx.bumperTLLit;
                case BUMPER_TR: return gfx.bumperTRLit;
                default : throw new RuntimeException("Missing reg for type " + type);
            }
        }

        /**
         * Example: setHealth(57) gives level 3, so frame 3, style 3 and the text "57".
         */
        private void setHealth(int hp) {
            this.health = hp;
            int level = hpToHealthLevel(hp);
            setFrame(level);

            healthLab.setText("" + hp);
            healthLab.setStyle(healthLabStyles[level]);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // A full flash fades out in about 0.33 s; the base image alpha is the complement, so
            // the base and the lit overlay cross-fade.
            litAlpha -= delta * 3f;
            litAlpha = Math.max(0, litAlpha);
            lit.setVisible(litAlpha > 0);
            image.setColor(1, 1, 1, 1f - litAlpha);
            lit.setColor(1, 1, 1, litAlpha);

            bumpNoiseCooldown -= delta;
        }

        @Override
        public boolean testCollision(Collisions.Info ci, float x, float y, float radius) {
            // Shifts the ball centre into block-local coordinates to match the colliders built at
            // origin 0,0; the polygon is chosen by type only.
            return Collisions.circleVsPoly(ci, x - getX(), y - getY(), radius, blockPoly(type, getX(), getY()));
        }

        @Override
        public void collide() {
            // Re-lights only once the flash has faded below 0.7, so a burst of hits does not hold
            // it at full.
            if(litAlpha < 0.7f) litAlpha = 1f;
            if(type == BRICK) {
                sfx.play(Id.HIT_BRICK);
            } else {
                // A bumper plays its own sound at most once per randomised cooldown from
                // Util.normRand(0.2, 0.1); hits inside the cooldown use the brick sound.
                if(bumpNoiseCooldown <= 0) {
                    sfx.play(Id.HIT_BUMPER);
                    bumpNoiseCooldown = (float)Util.normRand(0.2f, 0.1f);
                } else {
                    sfx.play(Id.HIT_BRICK);
                }
            }
            // Health is clamped at zero. On reaching zero the cell is cleared before the death
            // animation, so lookups stop finding the brick at once.
            setHealth(Math.max(0, health - 1));
            if(health == 0) {
                sfx.play(Id.BREAK);
                grid.set(row, col, null);
                die();
            }            
        }
    }
    
    /**
     * Five collision polygons in block-local coordinates, in the order brick, TL, TR, BL, BR that
     * blockPoly uses.
     */
    private final Vector2[][] colliders;
    private final float blockSize;
    private final int rows, cols;
    private Gfx gfx;
    private Sfx sfx;
    
    /**
     * Cell matrix with row 0 at the top; null means the cell is empty.
     */
    private GridMatrix<Block> grid;
    
    
    /**
     * With checkActions set, actors that already have any action running are skipped, so repeated
     * hits during a bump or spawn animation do not stack scale actions; the bump lasts 0.1 s in
     * total.
     */
    private static void bumpEffect(Actor actor, boolean checkActions) {
        if(!checkActions || actor.getActions().size == 0) {
            actor.addAction(sequence(
                scaleTo(1.2f, 1.2f, 0.05f),
                scaleTo(1f, 1f, 0.05f)));
        }
    }
    
    private static void bumpEffect(Actor actor) {
        bumpEffect(actor, true);
    }
    
    /**
     * The result depends only on the type, and the same shared arrays are returned for every
     * block, so callers must not modify them.
     */
    private Vector2[] blockPoly(BlockType type, float x, float y) {
        switch(type) {
            case BRICK:
                return colliders[0];
            case BUMPER_TL:
                return colliders[1]; 
            case BUMPER_TR:
                return colliders[2];
            case BUMPER_BL:
                return colliders[3];
            case BUMPER_BR:
                return colliders[4];
            default:
                throw new RuntimeException("Missing collider for type " + type);
        }
    }
    
    /**
     * Fills c in place by hp band: below 10, 10 to 19, 20 to 39, 40 to 59, 60 to 99, 100 to 139,
     * 140 to 169, and 170 or more each get one fixed opaque colour.
     */
    void hpToColor(Color c, int hp) {
        if(hp < 10) {
            c.set(255f / 255f, 225f / 255f, 150f / 255f, 1f);
        } else if(hp < 20) {
            c.set(192f / 255f, 255f / 255f, 130f / 255f, 1f);
        } else if(hp < 40) {
            c.set(61f / 255f, 216f / 255f, 255f / 255f, 1f);
        } else if(hp < 60) {
            c.set(223f / 255f, 119f / 255f, 255f / 255f, 1f);
        } else if(hp < 100) {
            c.set(22f / 255f, 61f / 255f, 255f / 255f, 1f);
        } else if(hp < 140) {
            c.set(182f / 255f, 0f / 255f, 12f / 255f, 1f);
        } else if(hp < 170) {
            c.set(88f / 255f, 181f / 255f, 125f / 255f, 1f);
        } else {
            c.set(181f / 255f, 132f / 255f, 0f / 255f, 1f);
        }
    }
    
    /**
     * Bands 0 to 9, 10 to 19, 20 to 49, 50 to 99, 100 to 199 and 200 or more map to levels 0 to 5;
     * negative hp falls into level 0.
     */
    private static int hpToHealthLevel(int hp) {
        if(hp < 10) return 0;
        else if(hp < 20) return 1;
        else if(hp < 50) return 2;
        else if(hp < 100) return 3;
        else if(hp < 200) return 4;    
        else return 5;
    }

    /**
     * Maps a level back to an hp inside that level's band (level 0 gives 5, level 3 gives 50); any
     * level above 4 or below 0 gives 200.
     */
    private static int healthLevelToHp(int level) {
        switch(level) {
            case 0: return 5;
            case 1: return 10;
            case 2: return 20;
            case 3: return 50;
            case 4: return 100;    
            default : return 200;
        }
    }
    
    /**
     * Index 0 is the full square. Each triangle leaves out the corner its bumper names: index 1
     * lacks top-left, 2 lacks top-right, 3 lacks bottom-left and 4 lacks bottom-right. The y
     * argument shifts every vertex vertically.
     */
    private Vector2[][] buildColliders(float x, float y, float blockSize) {
        Vector2[][] colliders = {
            new Vector2[]{
                new Vector2(0, y),
                new Vector2(blockSize, y),
                new Vector2(blockSize, y + blockSize),
                new Vector2(0, y + blockSize)},
            new Vector2[]{
                new Vector2(0, y),
                new Vector2(blockSize, y),
                new Vector2(blockSize, y + blockSize)},
            new Vector2[]{
                new Vector2(0, y),
                new Vector2(blockSize, y),
                new Vector2(0, y + blockSize)},
            new Vector2[]{
                new Vector2(blockSize, y),
                new Vector2(blockSize, y + blockSize),
                new Vector2(0, y + blockSize)},
            new Vector2[]{
                new Vector2(0, y),
                new Vector2(blockSize, y + blockSize),
                new Vector2(0, y + blockSize)},
        };
        return colliders;
    }
    
    private float randf() {
        return random.nextFloat();
    }
    
    private int randi(int upperBound) {
        return random.nextInt(upperBound);
    }
    
    public Grid(Gfx gfx, Sfx sfx, int rows, int cols, float width, int startHp, int shifts, String gridString) {
        this.gfx = gfx;
        this.sfx = sfx;
        this.rows = rows;
        this.cols = cols;
        // The block size comes from width alone, so cells are square and the grid height is rows *
        // width / cols; e.g. a width of 400 with 8 columns gives 50-pixel cells.
        this.blockSize = width / cols;
        this.colliders = buildColliders(0, 0, blockSize);
        
        setSize(cols * blockSize, rows * blockSize);
        
        grid = new GridMatrix<>(rows, cols);
        
        // Must run after the matrix is created, since reset reads and fills it.
        reset(startHp, shifts, gridString);
    }

    boolean onGrid(int row, int col) {
        return row >= 0 && col >= 0 && row < rows && col < cols;
    }

    public int getRows() {
        return this.rows;
    }
    
    /**
     * Returns BRICK half the time. Otherwise it draws from an 18-entry table where each bumper
     * appears once and each of six bonuses twice, so a given bumper comes up with probability 1/36
     * and a given bonus 1/18; STAR is never drawn.
     */
    private BlockType randomBlockType() {
        if(randf() < 0.5) {
            BlockType[] bonuses = new BlockType[]{
                BUMPER_BL, BUMPER_BR, BUMPER_TL, BUMPER_TR,
                CLONE, CLONE, SHIELD, SHIELD, ONE_UP, ONE_UP, VLASER, VLASER, HLASER, HLASER, SKULL, SKULL, SCATTER, SCATTER
            };
            return bonuses[randi(bonuses.length)];
        }
        else return BRICK;
    }

    private int shifts = 0;

    private Random random = new Random();

    /**
     * hp matters only for bricks. Every type not listed becomes a Brick, including bumpers, and
     * Brick throws for any type it has no frames for.
     */
    private Block createBlock(BlockType type, int row, int col, int hp) {
        switch(type) {
            case SHIELD: return new Shield(row, col);
            case HLASER: return new HLaser(row, col);
            case VLASER: return new VLaser(row, col);
            case ONE_UP: return new OneUp(row, col);
            case CLONE: return new Twin(row, col);
            case SKULL: return new Skull(row, col);
            case STAR: return new Star(row, col);
            case SCATTER: return new Scatter(row, col);
            default: return new Brick(type, row, col, hp);
        }
    }

    /**
     * gridString uses write's format: comma-separated cells in row-major order, each TYPE:hp or
     * null:hp. A non-empty string needs at least rows * cols tokens or indexing fails. An unknown
     * type name makes valueOf throw, and a non-numeric hp makes parseInt throw. An empty string
     * clears the grid and generates a fresh row instead.
     */
    public void reset(int startHp, int shifts, String gridString) {
        this.shifts = shifts;
        if(!gridString.equalsIgnoreCase("")) {
            String[] gridStringTokens = gridString.split(",");
            int idx = 0;
            for(int row = 0; row < rows; row++) {
                for(int col = 0; col < cols; col++) {
                    Block b = grid.get(row, col);
                    // The old actor is detached at once, with no animation, before its cell is
                    // overwritten.
                    if(b != null) b.remove();
                    grid.set(row, col, null);

                    String blockString = gridStringTokens[idx];
                    String[] blockStringTokens = blockString.split(":");

                    // "null" is matched case-insensitively; hp is parsed for bonuses too, but
                    // createBlock discards it.
                    if(!blockStringTokens[0].equalsIgnoreCase("null")) {
                        grid.set(row, col, createBlock(BlockType.valueOf(blockStringTokens[0]), row, col, Integer.parseInt(blockStringTokens[1])));
                    }
                    idx++;
                }
            }
        } else {
            for(int row = 0; row < rows; row++) {
                for(int col = 0; col < cols; col++) {
                    Block b = grid.get(row, col);
                    if(b != null) b.remove();
                    grid.set(row, col, null);
                }
            }
            genRow(startHp);
        }
    }

    /**
     * Every block gets the same delay, so they all vanish together; they stay in the matrix, so
     * empty() remains false afterwards.
     */
    public void loseAnimation(float timeSpread) {
        for(int row = 0; row < rows; row++) {
            for(int col = 0; col < cols; col++) {
                Block b = grid.get(row, col);
                if(b != null) {
                    b.addAction(delay(timeSpread, sequence(Actions.scaleTo(0, 0, 0.5f), Actions.removeActor())));
                    
                }
            }
        }
    }

    public boolean empty() {
        return grid.getItemCount() == 0;
    }

    /**
     * Fills row 1 in two passes. pass1 sees, for each column, the types left, at and right of it
     * in rows 1 and 2 (null when off the grid or empty), including blocks it placed earlier in the
     * same pass. pass2 then revisits only the cells still empty. Every shift count divisible by 5,
     * including 0, doubles hp; e.g. a reset with startHp 3 and shifts 0 builds 6-hp bricks.
     */
    private void genRow(int hp) {
        if(shifts % 5 == 0) hp *= 2;
        // neighs[0] holds row 1 at columns i-1 to i+1, and neighs[1] holds row 2 at the same
        // columns.
        BlockType[][] neighs = new BlockType[2][3];
        for(int i = 0; i < cols; i++) {
            neighs[0][0] = getType(1, i - 1);
            neighs[0][1] = getType(1, i);
            neighs[0][2] = getType(1, i + 1);
            neighs[1][0] = getType(2, i - 1);
            neighs[1][1] = getType(2, i);
            neighs[1][2] = getType(2, i + 1);
            
            BlockType t = gen.pass1(neighs, shifts % 3 == 0);
            if(t != null) grid.set(1, i, createBlock(t, 1, i, hp));
        }
        for(int i = 0; i < cols; i++) {
            if(grid.get(1, i) != null) continue;
            neighs[0][0] = getType(1, i - 1);
            neighs[0][1] = getType(1, i);
            neighs[0][2] = getType(1, i + 1);
            neighs[1][0] = getType(2, i - 1);
            neighs[1][1] = getType(2, i);
            neighs[1][2] = getType(2, i + 1);
            BlockType t = gen.pass2(neighs, shifts % 3 == 0);
            if(t == null) grid.set(1, i, null);
            else grid.set(1, i, createBlock(t, 1, i, hp));
        }
    }

    /**
     * The output ends with a trailing comma, which split drops in reset. Bonuses and empty cells
     * write hp 0, and taken flags are not stored. Example: a 1 by 2 grid with a 7-hp brick and an
     * empty cell gives "BRICK:7,null:0,".
     */
    public String write() {
        String res = "";
        for(int row = 0; row < rows; row++) {
            for(int col = 0; col < cols; col++) {
                Block t = grid.get(row, col);
                int hp = 0;
                if(t instanceof Brick) {
                    hp = ((Brick)t).health;
                }
                res += (t == null ? "null" : t.type) + ":" + hp + ",";
            }
        }
        return res;

    }

    /**
     * Each cell is cleared before die, so collisions ignore the block during its shrink; the sound
     * plays even when the row was already empty.
     */
    public void killRow(int row) {
        for(int col = 0; col < cols; col++) {
            Block b = grid.get(row, col);
            if(b != null) {
                grid.set(row, col, null);
                b.die();
            }
        }
        sfx.play(Id.LAST_BRICK_BREAK);
    }

    /**
     * Overrides Group.clear: only blocks in the matrix are removed, through their death animation,
     * while other children such as laser effects stay attached.
     */
    @Override
    public void clear() {
        for(int row = 0; row < rows; row++) {
            for(int col = 0; col < cols; col++) {
                Block b = grid.get(row, col);
                if(b != null) {
                    grid.set(row, col, null);
                    b.die();
                }
            }
        }
        sfx.play(Id.LAST_BRICK_BREAK);
    }

    /**
     * Each non-bonus block in the row takes one hit through its collide, with flash, sound and a
     * possible break.
     */
    public void zapRow(int row) {
        for(int col = 0; col < cols; col++) {
            Block b = grid.get(row, col);
            if(b != null && !(b instanceof IBonus)) {
                b.collide();
            }
        }
    }

    private void zapCol(int col) {
        for(int row = 0; row < rows; row++) {
            Block b = grid.get(row, col);
            if(b != null && !(b instanceof IBonus)) {
                b.collide();
            }
        }
    }

    /**
     * Bounds-checked lookup: out-of-range cells return null, so neighbour scans at the edges need
     * no special cases.
     */
    private Block get(int row, int col) {
        if(row < 0 || col < 0 || row >= rows || col >= cols) return null;
        else {
            return grid.get(row, col);
        }
    }

    private BlockType getType(int row, int col) {
        Block b = get(row, col);
        return b == null ? null : b.type;
    }

    /**
     * Index 0 is the cell itself. Indices 1 to 8 go round it counter-clockwise on screen: left,
     * below-left, below, below-right, right, above-right, above, above-left (row + 1 is one row
     * lower).
     */
    private Block getNeighbor(int row, int col, int neighbor) {
        switch(neighbor) {
            case 0: return get(row, col);//self
            case 1: return get(row, col - 1);
            case 2: return get(row + 1, col - 1);
            case 3: return get(row + 1, col);
            case 4: return get(row + 1, col + 1);
            case 5: return get(row, col + 1);
            case 6: return get(row - 1, col + 1);
            case 7: return get(row - 1, col);
            case 8: return get(row - 1, col - 1);
            default: 
                throw new RuntimeException("invalid neighbor index: " + neighbor);
        }
    }

    /**
     * Converts the local point to a cell with y flipped, row = (height - y) / blockSize truncated,
     * then tests that cell and its eight neighbours in getNeighbor order and returns the first
     * block whose test passes. Example: height 400, blockSize 40 and point (95, 330) give row 1,
     * col 2. Truncation toward zero maps slightly negative results to 0.
     */
    Block collideStatic(Collisions.Info ci, float scx, float scy, float radius) {
        int row0 = (int)((getHeight() - scy) / blockSize);
        int col0 = (int)(scx / blockSize);

        for(int n = 0; n < 9; n++) {
            Block b = getNeighbor(row0, col0, n);
            if(b == null) continue;
            
            if(b.testCollision(ci, scx, scy, radius)) {
                return b;
            }
        }

        return null;
    }
    
    /**
     * Bisects the segment from from to to, looking for the first contact. A miss at the midpoint
     * continues in the far half; a hit continues in the near half with that block as the latest
     * hit. At recurseCount 0, a miss stores the midpoint in ci.mtx/mty and returns the last block
     * hit, while a hit adds the midpoint to the values already in ci.
     */
    public Block collideDynamicHelper(Collisions.Info ci, Block lastCollided, float x, float y, float from_x, float from_y, float to_x, float to_y, float radius, int recurseCount) {
        float hx = (from_x + to_x) / 2f;
        float hy = (from_y + to_y) / 2f;
        Block b = collideStatic(ci, hx, hy, radius);
        if(b == null) {
            if(recurseCount != 0) {
                return collideDynamicHelper(ci, lastCollided, x, y, hx, hy, to_x, to_y, radius, recurseCount - 1);
            } else {
                ci.mtx = hx;
                ci.mty = hy;
                
                return lastCollided;
            }
        } else {
            if(recurseCount != 0) {
                return collideDynamicHelper(ci, b, ci.nx, ci.ny, from_x, from_y, hx, hy, radius, recurseCount - 1);
            } else {
                ci.mtx += hx;
                ci.mty += hy;
                
                return b;
            }
        }        
    }
    
    /**
     * Works in grid-local coordinates and acts only if the end point overlaps a block. It then
     * refines the contact with five midpoint tests (recurseCount 4 down to 0), narrowing it to
     * 1/32 of the segment.
     */
    public BlockType collide(Collisions.Info ci, float fx, float fy, float tx, float ty, float radius) {
        Vector2 from = parentToLocalCoordinates(new Vector2(fx, fy));
        Vector2 to = parentToLocalCoordinates(new Vector2(tx, ty));
        Block lastCollided;
        if((lastCollided = collideStatic(ci, to.x, to.y, radius)) != null) {
            Block b = collideDynamicHelper(ci, lastCollided, ci.nx, ci.ny, from.x, from.y, to.x, to.y, radius, 4);
            if(b == null) return null;
            // ci.mtx/mty become an offset in parent coordinates from the target (tx, ty) to the
            // refined position; e.g. a refined point mapping to parent (120, 300) with target
            // (125, 296) gives (-5, 4).
            Vector2 mtFix = localToParentCoordinates(new Vector2(ci.mtx, ci.mty));
            ci.mtx = mtFix.x - tx;
            ci.mty = mtFix.y - ty;

            b.collide();
            return b.type;
        }
        return null;
    }
    
    public class Twin extends Bonus {
        public Twin(int row, int col) {
            super(CLONE, row, col);
        }
        
        @Override
        public void collide() {
            // taken is read before super.collide sets it, so only the first hit plays the clone
            // sound and later hits play the dud.
            sfx.play(taken ? Id.BONUS_DUD : Id.BONUS_CLONE);
            super.collide();
        }
    }
    
    public class Shield extends Bonus {
        public Shield(int row, int col) {
            super(BlockType.SHIELD, row, col);
        }
        
        @Override
        public void collide() {
            sfx.play(taken ? Id.BONUS_DUD : Id.BONUS_SHIELD);
            super.collide();
        }
    }
    
    public class Skull extends Bonus {
        public Skull(int row, int col) {
            super(BlockType.SKULL, row, col);
        }
        
        /**
         * Always reports taken, so the next downshift removes it instead of moving it down.
         */
        @Override
        public boolean taken() {
            return true;
        }
        
        @Override
        public void collide() {
            sfx.play(Id.BONUS_SKULL);
            super.collide();
        }
    }
    
    public class Scatter extends Bonus {
        public Scatter(int row, int col) {
            super(BlockType.SCATTER, row, col);
        }
        
        @Override
        public boolean testCollision(Collisions.Info ci, float x, float y, float radius) {
            // The normal written to ci points from the cell centre to the ball centre. It is
            // normalised and then rotated by a random angle in degrees from Util.normRand(0, 10).
            if(Collisions.circleVsCircle(x, y, getX() + Consts.BONUS_RAD, getY() + Consts.BONUS_RAD, Consts.BONUS_RAD, radius)) {
                tmpvec.x = x - (col * blockSize + blockSize / 2);
                tmpvec.y = y - ((rows - 1 - row) * blockSize + blockSize / 2);
                
                tmpvec.nor();
                tmpvec.rotate((float)Util.normRand(0, 10));
                
                ci.nx = tmpvec.x;
                ci.ny = tmpvec.y;
                
                return true;
            }
            
            return false;
        }
        
        @Override
        public void collide() {
            sfx.play(Id.BONUS_SCATTER);
            super.collide();
        }
    }
    
    public class OneUp extends Bonus {
        public OneUp(int row, int col) {
            super(BlockType.ONE_UP, row, col);
        }
        
        @Override
        public void collide() {
            sfx.play(Id.BONUS_ONE_UP);
            // Unlike the other bonuses, this one leaves the grid on its first hit.
            grid.set(row, col, null);
            die();
        }
    }
    
    public class Star extends Bonus {
        public Star(int row, int col) {
            super(BlockType.STAR, row, col);
        }
        
        @Override
        public void collide() {
            sfx.play(Id.BONUS_STAR);
            grid.set(row, col, null);
            die();
        }
    }
    
    public class HLaser extends Bonus {
        public HLaser(int row, int col) {
            super(BlockType.HLASER, row, col);
        }
        
        @Override
        public void collide() {
            sfx.play(Id.BONUS_LASER);
            // Fires only while the bonus has no action running, so during the 0.1 s bump from a
            // previous firing, further hits only play the sound; the bump is forced here because
            // the check was just made.
            if(getActions().size == 0) {
                bumpEffect(this, false);
                Group laser = new Group();
                Image img = new Image(gfx.hlaserEffect);
                img.setPosition(0, -img.getHeight() / 2);
                img.setScaleY(1);
                // The beam spans the full grid width and is centred on the row's middle line, so
                // scaling the group's Y to 0 after 0.15 s collapses it onto that line before
                // removal.
                img.setWidth(Grid.this.getWidth());
                laser.addActor(img);
                laser.addAction(sequence(
                    scaleTo(1, 1, 0.05f),
                    delay(0.1f),
                    scaleTo(1, 0f, 0.05f), 
                    Actions.removeActor()));
                laser.setPosition(0, (rows - 1 - row) * blockSize + blockSize / 2);

                Grid.this.addActor(laser);
                zapRow(row);
            }
            // taken is set even when the laser did not fire.
            taken = true;
        }
    }
    
    public class VLaser extends Bonus {
        public VLaser(int row, int col) {
            super(BlockType.VLASER, row, col);
        }
        
        @Override
        public void collide() {
            sfx.play(Id.BONUS_LASER);
            if(getActions().size == 0) {
                bumpEffect(this, false);
                Group laser = new Group();
                Image img = new Image(gfx.vlaserEffect);
                // The beam reaches 100 past the grid height and starts 14 below the grid bottom;
                // scaling X to 0 collapses it onto the column's centre line.
                img.setHeight(Grid.this.getHeight() + 100);
                img.setPosition(-img.getWidth() / 2, 0);
                img.setScaleX(1);
                laser.addActor(img);
                laser.addAction(sequence(
                    scaleTo(1, 1, 0.05f),
                    delay(0.1f),
                    scaleTo(0, 1f, 0.05f),
                    Actions.removeActor()));
                laser.setPosition(col * blockSize + blockSize / 2, -14);

                Grid.this.addActor(laser);
                zapCol(col);
            }
            taken = true;
        }
    }

    public boolean downshift(int hp) {
        shifts++;
        sfx.play(Id.DOWNSHIFT);
        // Runs from the bottom row upward, so each source row is read before it is overwritten.
        for(int row = rows - 1; row > 0; row--){
            for(int col = 0; col < cols; col++) {
                Block upperBlock = grid.get(row - 1, col);
                // Empty cells, bricks and untaken bonuses move down with a 0.4 s slide and get
                // their row updated. Taken bonuses, which always includes skulls, are dropped at
                // the destination and die.
                if(upperBlock == null || !(upperBlock instanceof IBonus) || !((IBonus)upperBlock).taken()) {
                    grid.set(row, col, upperBlock);
                    if(upperBlock != null) {
                        upperBlock.addAction(Actions.moveBy(0, -blockSize, 0.4f, Interpolation.pow2));
                        upperBlock.row = row;
                        upperBlock.col = col;
                    }
                } else {
                    grid.set(row, col, null);
                    upperBlock.die();
                }
            }
        }

        // New blocks are built at row 1's position, so each is lifted two cells and slid back,
        // dropping into view while the shifted rows move.
        genRow(hp);
        for(int col = 0; col < cols; col++) {
            Block b = grid.get(1, col);
            
            if(b != null) {
                b.moveBy(0, blockSize * 2);
                b.addAction(Actions.moveBy(0, -blockSize * 2, 0.4f, Interpolation.pow2));
            }
        }

        // Any block in the bottom row after the shift means a loss.
        boolean lost = false;
        for(int col = 0; col < cols; col++) {
            if(grid.get(rows - 1, col) != null) {
                lost = true;
            }
        }
        return lost;
    }

    public int getItemCount() {
        return grid.getItemCount();
    }
}
