// Stand-in for Minecraft's DataComponents: the vanilla components the mod reads.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<FoodProperties> FOOD = register("food");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name) {
        // Built without codecs here, while Minecraft's versions of both are saved and synced.
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name),
                DataComponentType.<T>builder().build());
    }
}
