/*
 * Starts the game with EMI and a test modifier, "pickled", that has no apply items and is removed
 * by sugar from raw fish and bread. EMI's recipes are then indexed by id. The tests check which
 * ids exist, where each display places its widgets and which sample stacks a removal display
 * shows. describe turns a widget into a string of its kind, position and content, so a whole
 * layout compares as one list.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bratedex.fffoodspoilageandpreservation.compat.emi.PreservationEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.FillingArrowWidget;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.TextWidget;
import dev.emi.emi.api.widget.TextureWidget;
import dev.emi.emi.api.widget.Widget;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** EMI's automatic entries for the modifier recipes are replaced by one display per modifier and kind. */
class EmiTest {
    @TempDir
    static Path dir;
    static Map<String, EmiRecipe> recipes;

    @BeforeAll
    static void start() throws Exception {
        Worlds.modifier(dir, "pickled", """
                {"category": "test:brine", "display_name": "Pickled", "remove_items": ["minecraft:sugar"],
                 "food_whitelist": ["#c:foods/raw_fish", "minecraft:bread"]}
                """);
        // toMap throws if two recipes share an id, so start fails on a repeated id.
        recipes = Game.start(dir, "emi").emi().stream().collect(Collectors.toMap(r -> r.getId().toString(), Function.identity()));
    }

    private static List<String> items(EmiIngredient ingredient) {
        return ingredient.getEmiStacks().stream().map(s -> s.getItemStack().getItem().toString()).toList();
    }

    private static String describe(Widget w) {
        String at = w.x + "," + w.y;
        // A slot that has a recipe set is the output slot.
        if (w instanceof SlotWidget s) return "slot " + at + " " + items(s.stack) + (s.getRecipe() != null ? " output" : "");
        if (w instanceof FillingArrowWidget a) return "arrow " + at + " " + a.time + "ms";
        if (w instanceof TextureWidget t) return (t.texture == EmiTexture.SHAPELESS ? "shapeless " : "arrow ") + at;
        // Any other widget is taken to be text; a widget of a different type would throw
        // ClassCastException here.
        return "text " + at + " " + ((TextWidget) w).text.getString();
    }

    @Test
    void oneDisplayPerModifierAndKindReplacesTheAutomaticEntries() {
        // Pickled has no apply items, so it gets only a remove display; minecraft:pumpkin_pie is
        // the only other id in the list.
        assertEquals(List.of("fffoodspoilageandpreservation:/apply/candied", "fffoodspoilageandpreservation:/campfire/cured",
                "fffoodspoilageandpreservation:/smoking/cured", "minecraft:pumpkin_pie", "test:/remove/pickled"),
                recipes.keySet().stream().sorted().toList());

        EmiRecipe apply = recipes.get("fffoodspoilageandpreservation:/apply/candied");
        // In the apply layout, any food sits at 0,0 and the appliers, sugar and honey bottle, sit
        // at 20,0. An arrow has the shapeless icon under it, the apple output sits at 68,0, and
        // the caption is below.
        assertEquals(List.of("slot 0,0 " + items(apply.getInputs().get(0)), "slot 20,0 [minecraft:sugar, minecraft:honey_bottle]",
                "arrow 42,1", "shapeless 42,14", "slot 68,0 [minecraft:apple] output", "text 0,18 Apply Candied"),
                Game.widgets(apply).stream().map(EmiTest::describe).toList());
        assertEquals(86, apply.getDisplayWidth());
        // The input slot holds every item of the c:foods tag.
        assertEquals(BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, Worlds.id("c:foods"))).orElseThrow().size(), apply.getInputs().get(0).getEmiStacks().size());

        assertEquals(List.of("slot 0,4 " + items(recipes.get("fffoodspoilageandpreservation:/smoking/cured").getInputs().get(0)),
                "arrow 24,5 5000ms", "slot 56,0 [minecraft:apple] output", "text 0,28 Smoke: Cured"),
                Game.widgets(recipes.get("fffoodspoilageandpreservation:/smoking/cured")).stream().map(EmiTest::describe).toList());
        // The campfire display is 82 by 38 with a 30000 ms arrow, against 5000 ms for the smoker.
        assertEquals(List.of(82, 38, 30000), List.of(recipes.get("fffoodspoilageandpreservation:/campfire/cured").getDisplayWidth(),
                recipes.get("fffoodspoilageandpreservation:/campfire/cured").getDisplayHeight(),
                ((FillingArrowWidget) Game.widgets(recipes.get("fffoodspoilageandpreservation:/campfire/cured")).get(1)).time));
    }

    @Test
    void removeDisplaysShowTheWhitelistedSampleWithAndWithoutTheModifier() {
        EmiRecipe remove = recipes.get("test:/remove/pickled");
        assertSame(PreservationEmiRecipe.class, remove.getClass());
        ItemStack in = remove.getInputs().get(0).getEmiStacks().get(0).getItemStack();
        ItemStack out = remove.getOutputs().get(0).getItemStack();
        // The input sample is cod from the raw fish tag carrying pickled; the output is cod
        // without the component.
        assertEquals(List.of("minecraft:cod", List.of(Worlds.id("test:pickled")), "minecraft:cod"),
                List.of(in.getItem().toString(), List.copyOf(Worlds.comp(in).modifiers()), out.getItem().toString()));
        assertNull(Worlds.comp(out));
        // The sixth widget is the caption.
        assertEquals("text 0,18 Remove Pickled", describe(Game.widgets(remove).get(5)));
    }
}
