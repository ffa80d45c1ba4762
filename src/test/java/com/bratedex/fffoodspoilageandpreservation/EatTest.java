/*
 * Eats from the first hotbar slot with every chance set to 1.0, so each eligible effect lands. The
 * tests check the food gained, the effects given per stage and that frozen food is refused. Before
 * each test, all effects are cleared and food level and saturation are reset to 10 and 1.0.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Eating is prevented by modifiers, gives the decayed food values and rolls the effect tables. */
class EatTest {
    @TempDir
    static Path dir;
    static Game game;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        // Of the buffs, only speed is expected: absorption, whose last field is 0, the "bogus"
        // entry and the regeneration entry with duration "x" give nothing.
        Worlds.serverConfig(dir, """
                [freshBuffs]
                baseChance = 1.0
                buffs = ["minecraft:speed;200;1;1", "minecraft:absorption;200;0;0", "bogus", "minecraft:regeneration;x;0;5"]
                [nearSpoiledDebuffs]
                baseChance = 1.0
                levelReduction = 0.0
                debuffs = ["minecraft:poison;100;0;1"]
                [rawDebuffs]
                baseChance = 1.0
                debuffs = ["minecraft:hunger;300;2;1"]
                """);
        game = Game.start(dir);
        player = game.player();
    }

    @BeforeEach
    void hungry() {
        player.removeAllEffects();
        player.getFoodData().setFoodLevel(10);
        player.getFoodData().setSaturation(1.0F);
    }

    private static List<String> effects() {
        return player.getActiveEffects().stream()
                .map(e -> e.getEffect().getRegisteredName() + ";" + e.getDuration() + ";" + e.getAmplifier()).toList();
    }

    private static boolean eat(ItemStack stack) {
        player.getInventory().setItem(0, stack);
        return game.eat(0);
    }

    @Test
    void eatingGivesTheDecayedFoodAndTheStageEffects() {
        assertTrue(eat(food(Items.APPLE, 1, 1, 0, 0)));
        // The total is 10 + 3, because the stage 1 apple gives 3 nutrition instead of 4;
        // saturation adds 2.4 × 0.9 on top of 1.0.
        assertEquals(13, player.getFoodData().getFoodLevel());
        assertEquals(1.0F + 2.4F * 0.9F, player.getFoodData().getSaturationLevel(), 1e-5);
        // A stage 1 apple gets neither the fresh buff nor any debuff.
        assertEquals(List.of(), effects());

        assertTrue(eat(food(Items.BEEF, 1, 0, 0, 0)));
        // Raw beef in stage 0 gets the fresh buff and the raw debuff, each with its configured
        // duration and amplifier.
        assertEquals(List.of("minecraft:speed;200;1", "minecraft:hunger;300;2"), effects());

        player.removeAllEffects();
        assertTrue(eat(food(Items.APPLE, 1, 4, 0, 0)));
        // A stage 4 apple gets the near-spoiled poison.
        assertEquals(List.of("minecraft:poison;100;0"), effects());
    }

    @Test
    void frozenFoodCannotBeEaten() {
        ItemStack frozen = food(Items.APPLE, 2, 0, 0, 0, "frozen");
        assertFalse(eat(frozen));
        assertEquals("This food can't be eaten in its state.", game.actionBar());
        // The food is refused: the count stays 2 and the food level stays 10.
        assertEquals(List.of(2, 10), List.of(frozen.getCount(), player.getFoodData().getFoodLevel()));
    }
}
