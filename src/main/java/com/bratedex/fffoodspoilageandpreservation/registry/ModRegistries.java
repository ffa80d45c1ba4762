package com.bratedex.fffoodspoilageandpreservation.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Central place to host registry keys for custom registries.
 */
public final class ModRegistries {

    /**
     * Registry key for modifier definitions.
     */
    public static final ResourceKey<Registry<ModifierDef>> MODIFIER = ResourceKey.createRegistryKey(
            ResourceLocation.fromNamespaceAndPath("fffoodspoilageandpreservation", "modifier")
    );

    /**
     * Registry key for modifier category definitions.
     */
    public static final ResourceKey<Registry<ModifierCategoryDef>> MODIFIER_CATEGORY = ResourceKey.createRegistryKey(
            ResourceLocation.fromNamespaceAndPath("fffoodspoilageandpreservation", "modifier_category")
    );

    /**
     * Holds only static registry keys and is never meant to be instantiated; both keys share the
     * mod namespace so data entries resolve under it.
     */
    private ModRegistries() { }
}
