/*
 * Checks what happens when a carried stack is put onto a player inventory slot. Tracked and
 * untracked apples join. Stacks with equal stage and modifiers join and keep the more advanced
 * progress. A different stage or modifier set keeps the stacks apart. The game and inventory are
 * shared, so each case uses its own slots.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.comp;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Stacks put onto each other reconcile their spoilage, then merge when equal. */
class MergeTest {
    @TempDir
    static Path dir;
    static Game game;
    static Inventory inventory;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        inventory = game.player().getInventory();
    }

    @Test
    void stacksReconcileSpoilageAndMerge() {
        inventory.setItem(0, food(Items.APPLE, 2, 1, 40, 100));
        ItemStack untracked = new ItemStack(Items.APPLE, 3);
        game.stackOnto(untracked, 0);
        // All three untracked apples join the tracked slot, leaving the carried stack empty.
        assertEquals(List.of(5, 0), List.of(inventory.getItem(0).getCount(), untracked.getCount()));

        inventory.setItem(1, food(Items.APPLE, 2, 1, 10, 100, "cured"));
        ItemStack worse = food(Items.APPLE, 1, 1, 50, 90, "cured");
        game.stackOnto(worse, 1);
        // With the same stage and modifiers, progress 10 and 50 merge to 50, the more advanced of
        // the two.
        assertEquals(List.of(3, 50L), List.of(inventory.getItem(1).getCount(), comp(inventory.getItem(1)).progressTicks()));
    }

    @Test
    void stacksOfAnotherStageOrOtherModifiersStayApart() {
        inventory.setItem(2, food(Items.APPLE, 2, 1, 10, 100));
        ItemStack older = food(Items.APPLE, 1, 2, 5, 100);
        game.stackOnto(older, 2);
        ItemStack cured = food(Items.APPLE, 1, 1, 60, 100, "cured");
        game.stackOnto(cured, 2);
        // Both carried stacks are refused, and neither side's count or progress changes.
        assertEquals(List.of(2, 10L, 1, 5L, 1, 60L), List.of(inventory.getItem(2).getCount(), comp(inventory.getItem(2)).progressTicks(),
                older.getCount(), comp(older).progressTicks(), cured.getCount(), comp(cured).progressTicks()));

        inventory.setItem(3, new ItemStack(Items.BREAD));
        ItemStack tracked = food(Items.BREAD, 1, 0, 7, 100);
        game.stackOnto(tracked, 3);
        assertEquals(2, inventory.getItem(3).getCount());
        // An untracked slot takes the carried stack's very component object.
        assertSame(comp(tracked), comp(inventory.getItem(3)));
    }
}
