/*
 * Starts one game on a folder holding a datapack with one extra modifier, then checks that the
 * mod's pieces are in place. These are both configs, the config screen, the spoilage component's
 * codec, four recipe serializers and their recipes, and the modifier and category registries on
 * server and client. The test also covers the never_spoil tag and the tooltip, item colour and
 * inventory ticking hooks.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierApplyRecipe;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierCampfireRecipe;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierRemoveRecipe;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModifierSmokingRecipe;
import com.bratedex.fffoodspoilageandpreservation.registry.ModRegistries;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** The host loads the mod, its registrations, configs, subscribers and data. */
class LoadTest {
    @TempDir
    Path dir;

    @Test
    void loadsTheModWithItsDataAndAPacksModifier() throws Exception {
        // Modifiers live under data/<namespace>/fffoodspoilageandpreservation/modifier, so this
        // file becomes mypack:salted.
        Path pack = dir.resolve("datapacks/pack/data/mypack/fffoodspoilageandpreservation/modifier");
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("salted.json"), "{\"category\": \"fffoodspoilageandpreservation:preservation\"}");
        Game game = Game.start(dir);

        assertTrue(ServerConfig.SPEC.isLoaded() && ClientConfig.SPEC.isLoaded());
        assertInstanceOf(ConfigurationScreen.class, game.configScreen());
        assertNotNull(ModDataComponents.SPOILAGE.get().codec());
        // Lists only the mod's own serializers, by path, in the registry's stream order.
        assertEquals(List.of("modifier_apply", "modifier_campfire", "modifier_remove", "modifier_smoking"),
                BuiltInRegistries.RECIPE_SERIALIZER.stream().map(BuiltInRegistries.RECIPE_SERIALIZER::getKey)
                        .filter(id -> id.getNamespace().equals("fffoodspoilageandpreservation")).map(ResourceLocation::getPath).toList());
        // The server and client levels must both see the three built-in modifiers and the pack's
        // one.
        for (Level level : List.of(game.level(), game.clientLevel())) {
            assertEquals(List.of("fffoodspoilageandpreservation:candied", "fffoodspoilageandpreservation:cured",
                            "fffoodspoilageandpreservation:frozen", "mypack:salted"),
                    ModifierLookup.all(level.registryAccess()).stream().map(h -> h.key().location().toString()).toList());
            // The pack defines no category, so both categories come with the mod.
            assertEquals(2, level.registryAccess().lookup(ModRegistries.MODIFIER_CATEGORY).orElseThrow().listElements().count());
        }
        // One recipe of each class is expected under the mod's namespace.
        assertEquals(List.of(ModifierApplyRecipe.class, ModifierCampfireRecipe.class, ModifierRemoveRecipe.class,
                        ModifierSmokingRecipe.class),
                game.level().getRecipeManager().getRecipes().stream()
                        .filter(h -> h.id().getNamespace().equals("fffoodspoilageandpreservation"))
                        .map(h -> h.value().getClass()).toList());

        // Honey is in the mod's never_spoil tag, which the inventory test relies on to keep honey
        // untracked.
        assertTrue(new ItemStack(Items.HONEY_BOTTLE).is(TagKey.create(Registries.ITEM, ResourceLocation.parse("fffoodspoilageandpreservation:never_spoil"))));

        // The subscribers on the game bus (tooltip, ticking) and on the mod bus (item colours).
        ItemStack apple = new ItemStack(Items.APPLE);
        // An apple without the component still gets a Fresh line.
        assertEquals(List.of("Apple", "Fresh"), game.tooltip(apple));
        assertEquals(0xFFFFFFFF, game.itemColor(apple, 0));
        game.player().getInventory().add(apple);
        game.tick(20);
        // After one 20-tick pass in the inventory, the apple carries the component.
        assertNotNull(game.player().getInventory().getItem(0).get(ModDataComponents.SPOILAGE.get()));
    }
}
