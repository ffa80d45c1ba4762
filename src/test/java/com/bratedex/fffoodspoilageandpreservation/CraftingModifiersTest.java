/*
 * Adds two modifiers in a test pack. "test:salted" is applied by a water potion, removed by a
 * glass bottle and blacklists bread; "test:glazed" is applied by a golden carrot to bread only.
 * The tests craft and cook food against these and the mod's candied, frozen and cured modifiers,
 * and an empty result means the recipe did not match. Each ModifierChangedEvent is recorded into
 * changes as item, action and modifier; the first test clears the list right before the craft it
 * checks.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.comp;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratedex.fffoodspoilageandpreservation.api.ModifierChangedEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Modifiers applied and removed by the crafting grid, the smoker and the campfire. */
class CraftingModifiersTest {
    @TempDir
    static Path dir;
    static Game game;
    /**
     * Static and shared by all tests; the listener that fills it is registered once, in start.
     */
    static final List<String> changes = new ArrayList<>();

    @BeforeAll
    static void start() {
        Worlds.modifier(dir, "salted", """
                {"category": "fffoodspoilageandpreservation:preservation", "priority": 0,
                 "apply_items": ["minecraft:potion#minecraft:water"], "remove_items": ["minecraft:glass_bottle"],
                 "food_blacklist": ["minecraft:bread"]}
                """);
        Worlds.modifier(dir, "glazed", """
                {"category": "fffoodspoilageandpreservation:preservation", "priority": 2,
                 "apply_items": ["minecraft:golden_carrot"], "food_whitelist": ["minecraft:bread"]}
                """);
        game = Game.start(dir);
        NeoForge.EVENT_BUS.addListener(ModifierChangedEvent.class, e ->
                changes.add(e.getStack().getItem() + " " + e.getAction() + " " + e.getModifier()));
    }

    private static List<String> modifiers(ItemStack stack) {
        return comp(stack).modifiers().stream().map(Object::toString).toList();
    }

    private static ItemStack potion(Holder<Potion> potion) {
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    private static ItemStack craft(ItemStack food, Item with) {
        return game.craft(food, new ItemStack(with));
    }

    @Test
    void craftingAppliesAndRemovesModifiers() {
        // Two apples and five sugar craft one candied apple and use one of each, leaving 1 and 4
        // in the grid.
        ItemStack[] grid = {new ItemStack(Items.APPLE, 2), new ItemStack(Items.SUGAR, 5)};
        ItemStack candied = game.craft(grid);
        assertTrue(candied.is(Items.APPLE));
        assertEquals(1, candied.getCount());
        assertEquals(List.of("fffoodspoilageandpreservation:candied"), modifiers(candied));
        assertEquals(List.of(1, 4), List.of(grid[0].getCount(), grid[1].getCount()));

        ItemStack[] honey = {new ItemStack(Items.BREAD), new ItemStack(Items.HONEY_BOTTLE)};
        assertEquals(List.of("fffoodspoilageandpreservation:candied"), modifiers(game.craft(honey)));
        // The honey bottle's slot is left holding a glass bottle.
        assertTrue(honey[1].is(Items.GLASS_BOTTLE));

        ItemStack plain = craft(food(Items.APPLE, 1, 1, 30, 0, "test:salted"), Items.GLASS_BOTTLE);
        // The glass bottle strips test:salted but keeps stage 1 and the 30 progress ticks.
        assertEquals(List.of(List.of(), 1, 30L), List.of(modifiers(plain), comp(plain).stage(), comp(plain).progressTicks()));

        changes.clear();
        ItemStack pie = game.craft(new ItemStack(Items.PUMPKIN), new ItemStack(Items.SUGAR), new ItemStack(Items.EGG));
        assertTrue(pie.is(Items.PUMPKIN_PIE));
        assertEquals(List.of("fffoodspoilageandpreservation:candied"), modifiers(pie));
        // Sugar in the pumpkin pie recipe candies the pie, and exactly one APPLIED event is fired
        // for it.
        assertEquals(List.of("minecraft:pumpkin_pie APPLIED fffoodspoilageandpreservation:candied"), changes);
    }

    @Test
    void exclusiveCategoriesReplaceOnlyByHigherPriority() {
        // Candied replaces salted (priority 0) in the preservation category, while frozen, in the
        // temperature category, stays beside it.
        assertEquals(List.of("fffoodspoilageandpreservation:candied"), modifiers(craft(food(Items.APPLE, 1, 0, 0, 0, "test:salted"), Items.SUGAR)));
        assertEquals(List.of("fffoodspoilageandpreservation:frozen", "fffoodspoilageandpreservation:candied"),
                modifiers(craft(food(Items.APPLE, 1, 0, 0, 0, "frozen"), Items.SUGAR)));
        // Salted cannot replace candied, and candied food cannot be candied again, so both crafts
        // come out empty.
        assertTrue(game.craft(food(Items.APPLE, 1, 0, 0, 0, "candied"), potion(Potions.WATER)).isEmpty());
        assertTrue(game.craft(food(Items.APPLE, 1, 0, 0, 0, "candied"), new ItemStack(Items.SUGAR)).isEmpty());
    }

    @Test
    void whitelistsBlacklistsPotionsAndRemoversAreRespected() {
        assertEquals(List.of("test:salted"), modifiers(game.craft(new ItemStack(Items.APPLE), potion(Potions.WATER))));
        // The potion must hold water; an awkward potion does not match the "#minecraft:water"
        // entry.
        assertTrue(game.craft(new ItemStack(Items.APPLE), potion(Potions.AWKWARD)).isEmpty());
        // Bread is on salted's blacklist, and golden carrots glaze only whitelisted bread.
        assertTrue(game.craft(new ItemStack(Items.BREAD), potion(Potions.WATER)).isEmpty());
        assertEquals(List.of("test:glazed"), modifiers(craft(new ItemStack(Items.BREAD), Items.GOLDEN_CARROT)));
        assertTrue(craft(new ItemStack(Items.APPLE), Items.GOLDEN_CARROT).isEmpty());
        assertTrue(craft(food(Items.APPLE, 1, 0, 0, 0, "candied"), Items.GLASS_BOTTLE).isEmpty());
        // A glass bottle removes only salted, and a grid with two sugars gives no result.
        assertTrue(game.craft(new ItemStack(Items.APPLE), new ItemStack(Items.SUGAR), new ItemStack(Items.SUGAR)).isEmpty());
    }

    @Test
    void smokerAndCampfireCureFood() {
        ItemStack smoked = game.cook(RecipeType.SMOKING, new ItemStack(Items.BEEF, 3));
        ItemStack roasted = game.cook(RecipeType.CAMPFIRE_COOKING, new ItemStack(Items.APPLE));
        // Smoking three beef yields a single beef that stays raw beef and carries cured.
        assertEquals(List.of(Items.BEEF, 1, List.of("fffoodspoilageandpreservation:cured")),
                List.of(smoked.getItem(), smoked.getCount(), modifiers(smoked)));
        assertEquals(List.of("fffoodspoilageandpreservation:cured"), modifiers(roasted));
        // Food already cured, candied food and sugar, which is not food, all give nothing.
        assertTrue(game.cook(RecipeType.SMOKING, food(Items.BEEF, 1, 0, 0, 0, "cured")).isEmpty());
        assertTrue(game.cook(RecipeType.CAMPFIRE_COOKING, food(Items.BEEF, 1, 0, 0, 0, "candied")).isEmpty());
        assertTrue(game.cook(RecipeType.SMOKING, new ItemStack(Items.SUGAR)).isEmpty());
    }
}
