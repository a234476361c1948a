// Stand-in for the Paper API.
package org.bukkit;

import java.util.Locale;

/**
 * Only the materials that the plug-in, its yml files and the stand-in worlds name.
 */
public enum Material {
    AIR(false), BEDROCK(true), STONE(true), DIRT(true), GRASS_BLOCK(true), NETHERRACK(true),
    END_STONE(true), WATER(false), LAVA(false), FIRE(false), MAGMA_BLOCK(true), CACTUS(true),
    GRAY_STAINED_GLASS_PANE(true), PLAYER_HEAD(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /** Any case, with or without the "minecraft:" namespace; null when no material has the name. */
    public static Material matchMaterial(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        try {
            return valueOf(upper.startsWith("MINECRAFT:") ? upper.substring(10) : upper);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
