// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these blocks exist in this stub, while Minecraft's Blocks declares every vanilla block.
 */
public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block CHEST = register("chest");
    public static final Block TRAPPED_CHEST = register("trapped_chest");
    public static final Block BARREL = register("barrel");
    public static final Block ENDER_CHEST = register("ender_chest");
    public static final Block SHULKER_BOX = register("shulker_box");
    public static final Block HOPPER = register("hopper");
    public static final Block DROPPER = register("dropper");
    public static final Block DISPENSER = register("dispenser");

    private Blocks() {
    }

    private static Block register(String name) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block());
    }
}
