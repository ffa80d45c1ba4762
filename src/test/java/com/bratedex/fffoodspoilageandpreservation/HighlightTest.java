/*
 * Checks how food with a tint_item modifier is coloured in each ClientConfig.MODIFIER_HIGHLIGHT
 * mode. It looks at the item colour of a layer and at the blits drawn when the stack is decorated.
 * Both tests share one game whose datapack holds four tinting modifiers and one that has a colour
 * but no tint_item. Each test sets the mode it needs first, because the setting persists between
 * tests.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.config.ModifierHighlight;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Food with a tint_item modifier is tinted or outlined in its colour. */
class HighlightTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        // The colours are given as a name, a 0x hex, a #AARRGGBB string, and text that parses to
        // no colour. Each modifier's id is test:<name>.
        String[][] tints = {{"red", "red"}, {"hex", "0x33AA33"}, {"alpha", "#80FF0000"}, {"bogus", "not a colour"}};
        for (String[] tint : tints) {
            Worlds.modifier(dir, tint[0], "{\"category\": \"test:" + tint[0] + "\", \"tint_item\": true, \"item_tint\": \"" + tint[1] + "\"}");
        }
        // This modifier has a colour but no tint_item, so the item is expected to stay white.
        Worlds.modifier(dir, "plain", "{\"category\": \"test:plain\", \"item_tint\": \"#123456\"}");
        game = Game.start(dir);
    }

    private static ItemStack apple(String... modifiers) {
        return food(Items.APPLE, 1, 0, 0, 0, modifiers);
    }

    @Test
    void tintColoursLayerZeroAndOutlineDrawsAOnePixelRing() {
        ClientConfig.MODIFIER_HIGHLIGHT.set(ModifierHighlight.TINT);
        // Only layer 0 takes frozen's colour. Layer 1, and food with cured, stay opaque white.
        assertEquals(List.of(0xFFA0D8FF, 0xFFFFFFFF, 0xFFFFFFFF), List.of(game.itemColor(apple("frozen"), 0),
                game.itemColor(apple("frozen"), 1), game.itemColor(apple("cured"), 0)));
        assertEquals(List.of(), game.decorate(apple("frozen")));

        ClientConfig.MODIFIER_HIGHLIGHT.set(ModifierHighlight.OUTLINE);
        assertEquals(0xFFFFFFFF, game.itemColor(apple("frozen"), 0));
        List<GuiGraphics.Blit> blits = game.decorate(apple("frozen"));
        // Outline mode keeps the layer white. It draws the sprite at the eight neighbours of the
        // item, ordered by x then y, and skips 0,0.
        assertEquals(List.of("-1,-1", "-1,0", "-1,1", "0,-1", "0,1", "1,-1", "1,0", "1,1"),
                blits.stream().map(b -> (int) b.x() + "," + (int) b.y()).toList());
        GuiGraphics.Blit blit = blits.get(0);
        // Each ring blit sits at z -1 as a full 16x16 sprite. Its colour is frozen's channels as
        // fractions, e.g. 0xA0 / 255 ≈ 0.63 red.
        assertEquals(List.of(-1.0F, 16, 16, "minecraft:item/apple", 0xA0 / 255F, 0xD8 / 255F, 1.0F, 1.0F), List.of(blit.z(), blit.width(),
                blit.height(), blit.sprite().name().toString(), blit.red(), blit.green(), blit.blue(), blit.alpha()));

        ClientConfig.MODIFIER_HIGHLIGHT.set(ModifierHighlight.NONE);
        assertEquals(List.of(0xFFFFFFFF, List.of()), List.of(game.itemColor(apple("frozen"), 0), game.decorate(apple("frozen"))));
    }

    @Test
    void tintColoursParseAndTheLastTintingModifierWins() {
        ClientConfig.MODIFIER_HIGHLIGHT.set(ModifierHighlight.BOTH);
        // Red gives 0xFF5555, the chat colour of that name, and #80FF0000 comes out fully opaque.
        // In the last case hex wins: plain does not tint, and hex follows red in the stack's own
        // order, even though by id test:red sorts last.
        assertEquals(List.of(0xFFFF5555, 0xFF33AA33, 0xFFFF0000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF33AA33),
                List.of(game.itemColor(apple("test:red"), 0), game.itemColor(apple("test:hex"), 0), game.itemColor(apple("test:alpha"), 0),
                        game.itemColor(apple("test:bogus"), 0), game.itemColor(apple("test:plain"), 0),
                        game.itemColor(apple("test:red", "test:hex", "test:plain"), 0)));
        // The outline takes the first tinting modifier in tooltip order (by id here): test:hex.
        assertEquals(0x33 / 255F, game.decorate(apple("test:red", "test:hex")).get(0).red());
    }
}
