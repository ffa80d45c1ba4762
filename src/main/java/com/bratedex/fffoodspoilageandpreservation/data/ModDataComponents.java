/*
 * Registers the mod's data component types under the mod's namespace through a deferred register.
 * Its single spoilage type is saved with SpoilageComponent's codec and synced to clients with that
 * class's stream codec.
 */
package com.bratedex.fffoodspoilageandpreservation.data;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE,
                    "fffoodspoilageandpreservation");

    public static final Supplier<DataComponentType<SpoilageComponent>> SPOILAGE = DATA_COMPONENTS
            .registerComponentType("spoilage", builder -> builder
                    .persistent(SpoilageComponent.CODEC)
                    .networkSynchronized(SpoilageComponent.STREAM_CODEC));

    /**
     * The private constructor keeps the class static-only; it exists just to hold the
     * registrations.
     */
    private ModDataComponents() {
    }
}
