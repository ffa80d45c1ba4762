// Stand-in for Minecraft's RecipeSerializer.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = BuiltInRegistries.RECIPE_SERIALIZER.register(
            ResourceLocation.withDefaultNamespace("crafting_shapeless"), new ShapelessRecipe.Serializer());

    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();
}
