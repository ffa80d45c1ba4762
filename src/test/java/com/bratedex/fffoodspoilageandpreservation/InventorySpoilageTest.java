/*
 * Drives food in the player inventory through timed spoilage stages. It checks the component, the
 * stage events and the rotten item that each step leaves. All tests share one game with three
 * 100-tick stages and temperature off, plus listeners that record stage advances and cancel the
 * rotting of cod. Before each test, clear empties the inventory, resets temperature and biome, and
 * aligns the player's tick count on a multiple of 20.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.comp;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratedex.fffoodspoilageandpreservation.api.FoodSpoiledEvent;
import com.bratedex.fffoodspoilageandpreservation.api.SpoilageStageAdvancedEvent;
import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Food in the player inventory spoils through the stages into its rotten replacement. */
class InventorySpoilageTest {
    @TempDir
    static Path dir;
    static Game game;
    static Inventory inventory;
    static final List<String> advanced = new ArrayList<>();

    @BeforeAll
    static void start() {
        // Bread rots into a poisonous potato by its own id, and any item tagged c:foods/fruit rots
        // into sugar. Other food takes the default replacement.
        Worlds.serverConfig(dir, """
                [stages]
                names = ["Fresh", "Stale", "Rotten"]
                durationsTicks = [100, 100, 100]
                rottenOverrides = ["minecraft:bread=minecraft:poisonous_potato", "#c:foods/fruit=minecraft:sugar"]
                [temperature]
                enabled = false
                """);
        game = Game.start(dir);
        inventory = game.player().getInventory();
        // Records entries such as "minecraft:apple 0>1", one per event, even when a stack skips
        // stages.
        NeoForge.EVENT_BUS.addListener(SpoilageStageAdvancedEvent.class, e ->
                advanced.add(e.getStack().getItem() + " " + e.getPreviousStage() + ">" + e.getNewStage()));
        // Cod is kept from rotting by a listener.
        NeoForge.EVENT_BUS.addListener(FoodSpoiledEvent.class, e -> e.setCanceled(e.getOriginal().is(Items.COD)));
    }

    @BeforeEach
    void clear() {
        for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, ItemStack.EMPTY);
        advanced.clear();
        ServerConfig.TEMPERATURE_ENABLED.set(false);
        game.setBiome("minecraft:plains");
        // If tickCount is 37, this ticks 3 to reach 40, so each later tick(20) spans exactly one
        // multiple of 20.
        game.tick(20 - game.player().tickCount % 20);
    }

    private static long now() {
        return game.level().getGameTime();
    }

    @Test
    void foodSpoilsThroughTheStagesIntoItsReplacement() {
        inventory.setItem(0, new ItemStack(Items.APPLE, 3));
        inventory.setItem(1, new ItemStack(Items.HONEY_BOTTLE));
        game.tick(20);
        // An untracked stack is stamped on its first pass at stage 0, with no progress and the
        // current time. It is not aged for time before it was tracked.
        assertEquals(List.of(0, 0L, now()), List.of(comp(inventory.getItem(0)).stage(), comp(inventory.getItem(0)).progressTicks(), comp(inventory.getItem(0)).lastGameTime()));
        game.tick(100);
        assertEquals(1, comp(inventory.getItem(0)).stage());
        assertEquals(List.of("minecraft:apple 0>1"), advanced);
        // Past the end of stage 2, the apple, being tagged as fruit, turns into sugar and keeps
        // its count of 3.
        game.tick(200);
        assertTrue(inventory.getItem(0).is(Items.SUGAR));
        assertEquals(3, inventory.getItem(0).getCount());
        assertEquals(List.of("minecraft:apple 0>1", "minecraft:apple 1>2"), advanced);
        assertNull(comp(inventory.getItem(1)), "honey never spoils");
    }

    @Test
    void progressCarriesOverStagesAndTheFinalStageHoldsWhenRottingIsCancelled() {
        // The apple was last seen 180 ticks ago, so after this 20-tick step 200 ticks have passed.
        // 50 + 200 = 250 carries it past stages 0 and 1 with 50 left over, reported as a single
        // 0>2 event.
        inventory.setItem(0, food(Items.APPLE, 1, 0, 50, now() - 180));
        // The cod gains 520 ticks from stage 1, which is enough to rot. The cancel keeps it as cod
        // at stage 2, with progress held at the stage's 100.
        inventory.setItem(1, food(Items.COD, 1, 1, 0, now() - 500));
        game.tick(20);
        SpoilageComponent apple = comp(inventory.getItem(0));
        assertEquals(List.of(2, 50L), List.of(apple.stage(), apple.progressTicks()));
        assertEquals(List.of("minecraft:apple 0>2", "minecraft:cod 1>2"), advanced);
        SpoilageComponent cod = comp(inventory.getItem(1));
        assertTrue(inventory.getItem(1).is(Items.COD));
        assertEquals(List.of(2, 100L), List.of(cod.stage(), cod.progressTicks()));
    }

    @Test
    void rateIsInventoryRateTimesItemOverrideModifiersAndAmbient() {
        inventory.setItem(0, food(Items.APPLE, 1, 0, 0, now()));
        inventory.setItem(1, food(Items.DRIED_KELP, 1, 0, 0, now()));
        inventory.setItem(2, food(Items.APPLE, 1, 0, 0, now(), "candied"));
        inventory.setItem(3, food(Items.BREAD, 1, 0, 0, now(), "candied", "cured"));
        ServerConfig.PLAYER_INVENTORY_RATE.set(2.0);
        game.tick(40);
        // The rate is restored before the temperature phase, which expects a base rate of 1; clear
        // does not reset it.
        ServerConfig.PLAYER_INVENTORY_RATE.set(1.0);
        // Over 40 ticks at rate 2, the plain apple gains 80 and dried kelp 40, since its item rate
        // halves it. The candied apple gains 20 (×0.25), and bread with candied and cured gains
        // 10, a factor of 0.125 in all.
        assertEquals(List.of(80L, 40L, 20L, 10L), progress(0, 1, 2, 3));
        ServerConfig.TEMPERATURE_ENABLED.set(true);
        game.setBiome("minecraft:snowy_plains");
        game.tick(20);
        game.setBiome("minecraft:desert");
        game.tick(20);
        // With temperature on, 20 snowy ticks add 14 (×0.7) and 20 desert ticks add 28 (×1.4) to
        // the apple. Kelp gets half of each.
        assertEquals(List.of(80L + 14 + 28, 40L + 7 + 14), progress(0, 1));
    }

    /** Spoilage ticks in all, stages included (each stage is 100). */
    private static List<Long> progress(int... slots) {
        List<Long> list = new ArrayList<>();
        for (int slot : slots) list.add(comp(inventory.getItem(slot)).stage() * 100L + comp(inventory.getItem(slot)).progressTicks());
        return list;
    }

    @Test
    void rottenReplacementByItemByTagOrDefault() {
        // Each stack sits at stage 2 with 99 of 100, so the next pass rots all three.
        inventory.setItem(0, food(Items.BREAD, 2, 2, 99, now()));
        inventory.setItem(1, food(Items.APPLE, 1, 2, 99, now()));
        inventory.setItem(2, food(Items.BEEF, 4, 2, 99, now()));
        game.tick(20);
        assertTrue(inventory.getItem(0).is(Items.POISONOUS_POTATO));
        // The replacement starts fresh tracking: stage 0, no progress and the current time.
        assertEquals(List.of(0, 0L, now()), List.of(comp(inventory.getItem(0)).stage(), comp(inventory.getItem(0)).progressTicks(), comp(inventory.getItem(0)).lastGameTime()));
        assertTrue(inventory.getItem(1).is(Items.SUGAR));
        assertTrue(inventory.getItem(2).is(Items.ROTTEN_FLESH));
        assertEquals(List.of(2, 1, 4), List.of(inventory.getItem(0).getCount(), inventory.getItem(1).getCount(), inventory.getItem(2).getCount()));
    }

    @Test
    void theStackBeingEatenIsNotAged() {
        inventory.setItem(0, food(Items.APPLE, 2, 0, 0, now()));
        inventory.setItem(1, food(Items.APPLE, 2, 0, 0, now()));
        game.player().getFoodData().setFoodLevel(10);
        // During the same eat, slot 1 gains 20 ticks, while slot 0, the stack being eaten, gains
        // none.
        assertTrue(game.eat(0));
        assertEquals(0L, comp(inventory.getItem(0)).progressTicks());
        assertEquals(20L, comp(inventory.getItem(1)).progressTicks());
    }
}
