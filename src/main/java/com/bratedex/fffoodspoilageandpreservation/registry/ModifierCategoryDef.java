package com.bratedex.fffoodspoilageandpreservation.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * Grouping that controls how modifiers in the same category interact.
 *
 * If {@link #exclusive} is true, only one modifier from the category may be active at a time,
 * and the modifier with the higher priority wins.
 */
public record ModifierCategoryDef(
        int priority,
        boolean exclusive,
        Component displayName
) {
    /**
     * Every field is optional: a category with no fields decodes as priority 0, exclusive, with an
     * empty display name, so omitting "exclusive" makes the category exclusive.
     */
    public static final Codec<ModifierCategoryDef> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.optionalFieldOf("priority", 0).forGetter(ModifierCategoryDef::priority),
            Codec.BOOL.optionalFieldOf("exclusive", true).forGetter(ModifierCategoryDef::exclusive),
            ComponentSerialization.CODEC.optionalFieldOf("display_name", Component.empty())
                    .forGetter(ModifierCategoryDef::displayName)
    ).apply(inst, ModifierCategoryDef::new));
}
