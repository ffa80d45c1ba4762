/*
 * Checks, through the game's AppleSkin queries, that the nutrition and saturation AppleSkin shows
 * follow the food's stage and that frozen food hides its overlay. It also checks that the mod's
 * own tooltip carries no food values. One game is started for the class and shared by both tests.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** AppleSkin shows the decayed food values and hides its overlay for food that can't be eaten. */
class AppleSkinTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir, "appleskin");
    }

    /**
     * Packs nutrition, saturation and the overlay-hidden flag into one list, so each case is a
     * single comparison.
     */
    private static List<Object> values(ItemStack stack) {
        FoodProperties food = game.appleSkinFoodValues(stack);
        return List.of(food.nutrition(), food.saturation(), game.appleSkinOverlayHidden(stack));
    }

    @Test
    void foodValuesFollowSpoilageAndUneatableFoodHidesTheOverlay() {
        assertEquals(List.of(4, 2.4F, false), values(new ItemStack(Items.APPLE)));
        assertEquals(List.of(4, 2.4F, false), values(food(Items.APPLE, 1, 0, 0, 0)));
        // Stage 1 lowers nutrition from 4 to 3 and multiplies saturation by 0.9; stage 0 and an
        // apple without the component both keep 4 and 2.4.
        assertEquals(List.of(3, 2.4F * 0.9F, false), values(food(Items.APPLE, 1, 1, 0, 0)));
        // Frozen food shows 0 and 0 with the overlay hidden.
        assertEquals(List.of(0, 0.0F, true), values(food(Items.APPLE, 1, 3, 0, 0, "frozen")));
    }

    @Test
    void theTooltipLeavesFoodValuesToAppleSkin() {
        game.shift(true);
        // Stamped with the current game time, so no elapsed time is added before the tooltip is
        // read; shift stays set for any later test in the class.
        assertEquals(List.of("Apple", "Good (0%)", "Not freezing", "1m 25s left in this stage"),
                game.tooltip(food(Items.APPLE, 1, 1, 0, game.level().getGameTime())));
    }
}
