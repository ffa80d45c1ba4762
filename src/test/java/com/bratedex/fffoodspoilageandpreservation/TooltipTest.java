/*
 * Checks the tooltip lines the mod adds to food under each ClientConfig tooltip mode, with Shift
 * up or down. The shared game has a datapack with spiced, a modifier in a non-exclusive category
 * of priority 5, and bare, whose category has no definition. Tests set their own modes or Shift,
 * and defaults resets them after each test because they persist.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.config.TooltipMode;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** The tooltip lines each ClientConfig mode and Shift call for. */
class TooltipTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        Worlds.write(dir, "datapacks/test/data/test/fffoodspoilageandpreservation/modifier_category/flavour.json",
                "{\"priority\": 5, \"exclusive\": false}");
        Worlds.modifier(dir, "bare", "{\"category\": \"test:bare\"}");
        Worlds.modifier(dir, "spiced", "{\"category\": \"test:flavour\", \"display_name\": \"Spiced\", \"tooltip_color\": \"#FF8000\"}");
        game = Game.start(dir);
        game.tick(100);
    }

    @AfterEach
    void defaults() {
        game.shift(false);
        ClientConfig.SHOW_STAGE.set(TooltipMode.BASIC);
        ClientConfig.SHOW_RATE_FACTORS.set(TooltipMode.NEITHER);
        ClientConfig.SHOW_MODIFIER_AMOUNT.set(TooltipMode.ALT);
    }

    private static long now() {
        return game.level().getGameTime();
    }

    @Test
    void tooltipShowsWhatTheModesAndShiftCallFor() {
        assertEquals(List.of("Apple", "Fresh"), game.tooltip(new ItemStack(Items.APPLE)));
        // Stage 1 is named Good. Without Shift, the stage and the modifier show without amounts.
        ItemStack apple = food(Items.APPLE, 1, 1, 1200, now(), "candied");
        assertEquals(List.of("Apple", "Good", "Candied"), game.tooltip(apple));
        // Shift adds the stage percentage, modifier amounts, food values, the freezing state and
        // the time left. 3429 ticks are 171.45 s, shown as 2m 51s.
        game.shift(true);
        // Rate 0.25 (candied) x 1.4 (plains is warm): 1200 ticks left take ceil(1200 / 0.35) = 3429 ticks.
        assertEquals(List.of("Apple", "Good (50%)", "Candied (0.25)", "Food 3, saturation 2.2", "Not freezing",
                "2m 51s left in this stage"), game.tooltip(apple));
    }

    @Test
    void modesTurnLinesOnAndOffWithoutShift() {
        ClientConfig.SHOW_STAGE.set(TooltipMode.NEITHER);
        ClientConfig.SHOW_MODIFIER_AMOUNT.set(TooltipMode.BASIC);
        ClientConfig.SHOW_RATE_FACTORS.set(TooltipMode.BASIC);
        // The rate line lists the item, modifier and container factors. Its total of 0.35 also
        // includes the warm biome's 1.4 (0.25 × 1.4), which has no term of its own.
        assertEquals(List.of("Apple", "Candied (0.25)", "Rate: item 1.00 × modifiers 0.25 × container 1.00 = 0.35"),
                game.tooltip(food(Items.APPLE, 1, 1, 0, now(), "candied")));
        // With the stage line off, an untracked apple shows only its name.
        assertEquals(List.of("Apple"), game.tooltip(new ItemStack(Items.APPLE)));
    }

    @Test
    void containerFoodShowsItsContainerAndIsPausedWhereNothingSpoils() {
        BlockPos pos = game.place(Blocks.ENDER_CHEST);
        game.container(pos).setItem(0, food(Items.BREAD, 1, 0, 0, now()));
        game.open(pos);
        ItemStack bread = game.container(pos).getItem(0);
        // Food inside a container gets a line naming that container.
        assertEquals(List.of("Bread", "Fresh", "Ender Chest"), game.tooltip(bread));
        game.shift(true);
        // The ender chest's factor is 0.00, so Shift shows Spoilage paused in place of a time
        // left.
        assertEquals(List.of("Bread", "Fresh (0%)", "Ender Chest (0.00)", "Food 5, saturation 6.0", "Not freezing", "Spoilage paused"),
                game.tooltip(bread));
        // Closes what open() opened, since the game is shared between tests.
        game.close();
    }

    @Test
    void frozenFoodShowsThawProgressAndNoFoodValues() {
        // Frozen food shows thaw progress and no food values or freezing line.
        game.shift(true);
        ItemStack frozen = food(Items.APPLE, 1, 0, 0, now(), "frozen");
        // Temperature progress 150, last updated 50 ticks ago.
        frozen.set(ModDataComponents.SPOILAGE.get(), Worlds.comp(frozen).withTempProgress(150, now() - 50));
        // 1200 ticks at 0.13 x 1.4 = 0.182: ceil(6593.4) = 6594 ticks.
        assertEquals(List.of("Apple", "Fresh (0%)", "Frozen (0.13)", "Thawing: 10%", "5m 29s left in this stage"), game.tooltip(frozen));
    }

    @Test
    void modifiersSortByCategoryPriorityThenPriorityThenIdWithUnknownLast() {
        ItemStack stack = new ItemStack(Items.APPLE);
        stack.set(ModDataComponents.SPOILAGE.get(), new SpoilageComponent(0, 0, now(), new LinkedHashSet<>(
                List.of(id("test:gone"), id("test:bare"), id("frozen"), id("cured"), id("candied"), id("test:spiced")))));
        // Spiced's category has priority 5, so it comes first, followed by the built-ins. bare,
        // whose category has no definition, and gone, which has no definition at all, come last
        // and show their id paths.
        assertEquals("Spiced, Candied, Cured, Frozen, bare, gone", game.tooltip(stack).get(2));
        HolderLookup.Provider lookup = game.clientLevel().registryAccess();
        // A #RRGGBB tooltip_color gives an RGB value and no ChatFormatting, while candied's colour
        // is a ChatFormatting.
        assertEquals(List.of(Optional.empty(), 0xFF8000), List.of(
                ModifierLookup.def(lookup, id("test:spiced")).orElseThrow().tooltipFormatting(),
                ModifierLookup.def(lookup, id("test:spiced")).orElseThrow().tooltipRgb()));
        assertEquals(Optional.of(ChatFormatting.GOLD), ModifierLookup.def(lookup, id("candied")).orElseThrow().tooltipFormatting());
    }
}
