/*
 * Measures the spoilage progress of apples in containers. No progress accrues while a container is
 * closed; the elapsed time is applied at the container's rate when it opens, and aging continues
 * at that rate while it stays open. Temperature is disabled so that freezing cannot change the
 * rates.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.comp;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Food in a container is brought up to date on opening and ages at the container's rate while open. */
class ContainerSpoilageTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        Worlds.serverConfig(dir, Worlds.LONG_STAGES + """
                [temperature]
                enabled = false
                """);
        game = Game.start(dir);
    }

    private static long now() {
        return game.level().getGameTime();
    }

    private static long progress(Container container) {
        return comp(container.getItem(0)).progressTicks();
    }

    /** Opens a new container of the block holding a fresh apple stamped {@code age} ticks ago; gives its progress at once. */
    private static long openedAfter(Block block, int age) {
        BlockPos pos = game.place(block);
        // Each call places a new block, so food from earlier calls is never in it.
        game.container(pos).setItem(0, food(Items.APPLE, 1, 0, 0, now() - age));
        game.open(pos);
        long progress = progress(game.container(pos));
        game.close();
        return progress;
    }

    @Test
    void containerFoodCatchesUpOnOpenAndAgesOnlyWhileOpen() {
        // Aligns the tick count to a multiple of 20, so the counted ticks fall the same way on
        // every run.
        game.tick(20 - game.player().tickCount % 20);
        BlockPos pos = game.place(Blocks.BARREL);
        Container barrel = game.container(pos);
        barrel.setItem(0, food(Items.APPLE, 1, 0, 0, now()));
        game.tick(200);
        assertEquals(0L, progress(barrel));
        game.open(pos);
        // Opening adds the 200 closed ticks at the barrel's rate: 200 × 0.6 = 120.
        assertEquals(120L, progress(barrel));
        game.tick(20);
        // Twenty ticks open add 20 × 0.6 = 12, giving 132; the 100 ticks after closing add
        // nothing.
        assertEquals(132L, progress(barrel));
        game.close();
        game.tick(100);
        assertEquals(132L, progress(barrel));
    }

    @Test
    void eachContainerHasItsRate() {
        // After 1000 ticks the results are: barrel 600 (rate 0.6), chest and hopper 900 (rate
        // 0.9), and ender chest 0.
        assertEquals(List.of(600L, 900L, 900L, 0L), List.of(openedAfter(Blocks.BARREL, 1000), openedAfter(Blocks.CHEST, 1000),
                openedAfter(Blocks.HOPPER, 1000), openedAfter(Blocks.ENDER_CHEST, 1000)));
    }

    @Test
    void inventorySlotsOfAnOpenMenuAgeOnceAtTheInventoryRate() {
        game.tick(20 - game.player().tickCount % 20);
        game.player().getInventory().setItem(0, food(Items.APPLE, 1, 0, 0, now()));
        game.open(game.place(Blocks.BARREL));
        game.tick(60);
        game.close();
        // Sixty ticks give 60, the inventory rate of 1. They are counted once even though the open
        // menu also shows the inventory slots.
        assertEquals(60L, comp(game.player().getInventory().getItem(0)).progressTicks());
    }
}
