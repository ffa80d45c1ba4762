// Stand-in for Cold Sweat's Temperature: an entity's temperature traits, set by the host.
package com.momosoftworks.coldsweat.api.util;

import com.momosoftworks.coldsweat.util.world.WorldHelper;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class Temperature {
    private static final Map<LivingEntity, Map<Trait, Double>> VALUES = new WeakHashMap<>();

    private Temperature() {
    }

    /** BODY defaults to 0 (neutral); WORLD to the world temperature where the entity stands. */
    public static double get(LivingEntity entity, Trait trait) {
        Double value = VALUES.getOrDefault(entity, Map.of()).get(trait);
        if (value != null) return value;
        return trait == Trait.WORLD ? WorldHelper.getTemperatureAt(entity.level(), entity.blockPosition()) : 0.0;
    }

    public static void set(LivingEntity entity, Trait trait, double value) {
        VALUES.computeIfAbsent(entity, e -> new EnumMap<>(Trait.class)).put(trait, value);
    }

    public enum Trait {
        WORLD, BODY
    }
}
