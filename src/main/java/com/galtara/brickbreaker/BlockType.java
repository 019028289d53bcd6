/*
 * Kinds of grid cell a ball can meet. isSolid and isBonus split the constants into two disjoint
 * groups: BRICK and the four bumpers are solid, and the remaining eight are bonuses.
 */
package com.galtara.brickbreaker;

public enum BlockType {
    BRICK,
    BUMPER_TL,
    BUMPER_TR,
    BUMPER_BL,
    BUMPER_BR,
    ONE_UP,
    CLONE,
    HLASER,
    VLASER,
    SHIELD,
    SKULL,
    SCATTER,
    STAR;

    /**
     * Also returns false for null, as isBonus does.
     */
    public static boolean isSolid(BlockType bt) {
        return (bt == BlockType.BUMPER_BL ||
                bt == BlockType.BUMPER_BR ||
                bt == BlockType.BUMPER_TL ||
                bt == BlockType.BUMPER_TR ||
                bt == BRICK);
    }

    public static boolean isBonus(BlockType bt) {
        return (bt == BlockType.ONE_UP ||
                bt == CLONE ||
                bt == HLASER ||
                bt == VLASER ||
                bt == SHIELD ||
                bt == SKULL ||
                bt == SCATTER ||
                bt == STAR );
    }
}
