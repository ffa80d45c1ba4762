/*
 * Writes both config files before starting the game. It then checks the values read back, the
 * effect of a server-config reload and of a data reload on which items never spoil, and the
 * generated configuration screen. The tests share one game, and the rewritten server config and
 * the in-memory change stay in place for the rest of the class.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.config.ModifierHighlight;
import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.config.TooltipMode;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Settings come from their files; a server-config or tags reload takes effect; the config button's screen. */
class ConfigTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        Worlds.write(dir, "config/fffoodspoilageandpreservation-client.toml", """
                [tooltips]
                showStage = "ALT"
                [visuals]
                modifierHighlight = "SPARKLE"
                """);
        Worlds.serverConfig(dir, """
                updateIntervalTicks = 500
                [stages]
                names = ["Fresh", "Gone"]
                durationsTicks = [100, 100]
                """);
        game = Game.start(dir);
    }

    @Test
    void settingsAreReadFromTheirFilesAndReloadsTakeEffect() throws Exception {
        // showStage and the stage names come back as written, but modifierHighlight "SPARKLE" is
        // read as OUTLINE and updateIntervalTicks 500 is read as 20.
        assertEquals(List.of(TooltipMode.ALT, ModifierHighlight.OUTLINE, 20, List.of("Fresh", "Gone")),
                List.of(ClientConfig.SHOW_STAGE.get(), ClientConfig.MODIFIER_HIGHLIGHT.get(),
                        ServerConfig.UPDATE_INTERVAL_TICKS.get(), ServerConfig.STAGE_NAMES.get()));
        game.shift(true);
        // With the two configured stages, the apple's tooltip names only its stage, "Fresh".
        assertEquals(List.of("Apple", "Fresh"), game.tooltip(new ItemStack(Items.APPLE)));

        Worlds.serverConfig(dir, """
                [itemOverrides]
                neverSpoil = ["minecraft:apple", "#fffoodspoilageandpreservation:never_spoil"]
                """);
        game.reloadConfig();
        // After the reload, the apple, now listed in neverSpoil, loses its stage line while bread
        // keeps its own.
        assertEquals(List.of("Apple"), game.tooltip(new ItemStack(Items.APPLE)));
        assertEquals(List.of("Bread", "Fresh"), game.tooltip(new ItemStack(Items.BREAD)));

        // A value changed in memory is parsed again on the next tags reload, which also reads the pack's tag.
        ServerConfig.NEVER_SPOIL.set(List.of("minecraft:bread", "#fffoodspoilageandpreservation:never_spoil"));
        // Setting the value in memory alone changes nothing yet: bread still shows its stage.
        assertEquals(List.of("Bread", "Fresh"), game.tooltip(new ItemStack(Items.BREAD)));
        Worlds.write(dir, "datapacks/test/data/fffoodspoilageandpreservation/tags/item/never_spoil.json",
                "{\"values\": [\"minecraft:cooked_beef\"]}");
        game.reloadData();
        // After the data reload, bread (from the in-memory list) and cooked beef (from the pack's
        // never_spoil tag) show no stage. The apple, which is no longer on the list, spoils again.
        assertEquals(List.of(List.of("Bread"), List.of("Cooked Beef"), List.of("Apple", "Fresh")), List.of(game.tooltip(new ItemStack(Items.BREAD)),
                game.tooltip(new ItemStack(Items.COOKED_BEEF)), game.tooltip(new ItemStack(Items.APPLE))));
    }

    @Test
    void theConfigButtonOpensTheGeneratedScreenOfBothConfigs() {
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, game.configScreen());
        // Server comes before client, the order in which the mod's constructor registers the two
        // configs.
        assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT), screen.getConfigs().stream().map(ModConfig::getType).toList());
        assertEquals(ServerConfig.SPEC, screen.getConfigs().get(0).getSpec());
    }
}
