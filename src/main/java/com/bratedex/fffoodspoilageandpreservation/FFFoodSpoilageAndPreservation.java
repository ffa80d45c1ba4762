package com.bratedex.fffoodspoilageandpreservation;

import com.bratedex.fffoodspoilageandpreservation.config.ClientConfig;
import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.recipe.ModRecipes;
import com.bratedex.fffoodspoilageandpreservation.registry.ModRegistries;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierCategoryDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/**
 * Common entry point: registers the data component, the recipe serializers, both configs and the
 * two datapack registries.
 */
@Mod("fffoodspoilageandpreservation")
public class FFFoodSpoilageAndPreservation {
    public static final Logger LOGGER = LoggerFactory.getLogger(FFFoodSpoilageAndPreservation.class);

    /**
     * Runs once while the mod is constructed. The deferred registers and listeners must be on the
     * mod bus before the registry and config events fire.
     */
    public FFFoodSpoilageAndPreservation(IEventBus modEventBus, ModContainer modContainer) {
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);
        // A SERVER config is loaded per world and synced to clients. The CLIENT config stays on
        // the local install.
        modContainer.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        modEventBus.addListener(DataPackRegistryEvent.NewRegistry.class, FFFoodSpoilageAndPreservation::registerDataPackRegistries);
        // The same handler serves first load and every reload, so the caches never outlive the
        // values they were parsed from.
        modEventBus.addListener(ModConfigEvent.Loading.class, FFFoodSpoilageAndPreservation::onConfig);
        modEventBus.addListener(ModConfigEvent.Reloading.class, FFFoodSpoilageAndPreservation::onConfig);
    }

    private static void registerDataPackRegistries(DataPackRegistryEvent.NewRegistry event) {
        // Synced with the same codec: the client's tooltip, tint and outline read the modifiers
        // from the client level's registries.
        event.dataPackRegistry(ModRegistries.MODIFIER_CATEGORY, ModifierCategoryDef.CODEC, ModifierCategoryDef.CODEC);
        event.dataPackRegistry(ModRegistries.MODIFIER, ModifierDef.CODEC, ModifierDef.CODEC);
    }

    private static void onConfig(ModConfigEvent event) {
        // The parsed lists and overrides follow the server config, on load and on reload.
        if (event.getConfig().getType() == ModConfig.Type.SERVER) {
            SpoilageHelper.invalidateCaches();
        }
    }
}
