/*
 * Moves the player between biomes to check freezing by biome, with 200-tick freeze and 100-tick
 * thaw durations. A pack replaces the frozen modifier with one that blacklists bread. Before each
 * test, the 36 inventory slots are emptied, the biome is set to plains and the tick count is moved
 * to a multiple of 20, so each test starts warm, empty and aligned the same way.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.comp;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Freezing by biome: food freezes after freezeDurationTicks in the cold and thaws after thawDurationTicks in the warm. */
class FreezeTest {
    @TempDir
    static Path dir;
    static Game game;
    static Inventory inventory;

    @BeforeAll
    static void start() {
        Worlds.serverConfig(dir, Worlds.LONG_STAGES + """
                [temperature]
                freezeDurationTicks = 200
                thawDurationTicks = 100
                """);
        // A pack's frozen modifier that leaves bread alone.
        Worlds.write(dir, "datapacks/test/data/fffoodspoilageandpreservation/fffoodspoilageandpreservation/modifier/frozen.json", """
                {"category": "fffoodspoilageandpreservation:temperature", "prevent_eating": true, "rate_multiplier": 0.13,
                 "auto_apply_when_cold": true, "auto_remove_when_warm": true, "food_blacklist": ["minecraft:bread"]}
                """);
        game = Game.start(dir);
        inventory = game.player().getInventory();
    }

    @BeforeEach
    void align() {
        for (int i = 0; i < 36; i++) inventory.setItem(i, ItemStack.EMPTY);
        game.setBiome("minecraft:plains");
        game.tick(20 - game.player().tickCount % 20);
    }

    private static boolean frozen(ItemStack stack) {
        // Food without the component has no modifiers, so it counts as unfrozen.
        return comp(stack) != null && comp(stack).hasModifier(id("frozen"));
    }

    @Test
    void foodFreezesInTheColdAndThawsInTheWarm() {
        inventory.setItem(0, new ItemStack(Items.APPLE));
        BlockPos pos = game.place(Blocks.CHEST);
        game.container(pos).setItem(0, new ItemStack(Items.BEEF));
        game.setBiome("minecraft:snowy_plains");
        game.tick(20);
        game.open(pos);
        game.tick(180);
        // 200 ticks in the cold (20 before opening the chest, 180 after) do not yet freeze either
        // item.
        assertFalse(frozen(inventory.getItem(0)) || frozen(game.container(pos).getItem(0)));
        game.tick(20);
        // At 220 ticks both are frozen; the chest, opened 20 ticks into the cold, has caught up
        // with the inventory.
        assertTrue(frozen(inventory.getItem(0)) && frozen(game.container(pos).getItem(0)));
        game.setBiome("minecraft:desert");
        game.tick(80);
        assertTrue(frozen(inventory.getItem(0)));
        game.tick(20);
        // Both thaw after 100 ticks in the desert, but not after 80.
        assertFalse(frozen(inventory.getItem(0)) || frozen(game.container(pos).getItem(0)));
        game.close();
    }

    @Test
    void leavingTheColdStartsTheWaitAgain() {
        inventory.setItem(0, new ItemStack(Items.APPLE));
        game.setBiome("minecraft:snowy_plains");
        game.tick(120);
        game.setBiome("minecraft:plains");
        game.tick(20);
        // Twenty ticks back in plains reset the 120 cold ticks to 0.
        assertEquals(0L, comp(inventory.getItem(0)).tempProgressTicks());
        game.setBiome("minecraft:snowy_plains");
        game.tick(180);
        assertFalse(frozen(inventory.getItem(0)));
        game.tick(20);
        // The full wait is needed again: 180 ticks are not enough, 200 are.
        assertTrue(frozen(inventory.getItem(0)));
    }

    @Test
    void foodTheModifierDoesNotAllowAndFoodThatNeverSpoilsStayUnfrozen() {
        inventory.setItem(0, new ItemStack(Items.BREAD));
        inventory.setItem(1, new ItemStack(Items.HONEY_BOTTLE));
        game.setBiome("minecraft:snowy_plains");
        // 400 ticks is twice the freeze duration.
        game.tick(400);
        assertFalse(frozen(inventory.getItem(0)));
        // Bread, blacklisted by the pack's modifier, builds up no cold progress in that time.
        assertEquals(0L, comp(inventory.getItem(0)).tempProgressTicks());
        // The honey bottle gets no component at all.
        assertNull(comp(inventory.getItem(1)));
    }
}
