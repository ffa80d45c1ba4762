/*
 * Registers the four recipe serializers under the namespace fffoodspoilageandpreservation through
 * one DeferredRegister. The two crafting recipes use SimpleCraftingRecipeSerializer, which carries
 * only a crafting book category. The smoking and campfire recipes supply their own serializers,
 * which carry modifier, cooking time and experience fields.
 */
package com.bratedex.fffoodspoilageandpreservation.recipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipes {

    private ModRecipes() {}

    /**
     * Entries exist only once this register has been attached to the mod event bus.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "fffoodspoilageandpreservation");

    /**
     * Each recipe's getSerializer calls get() on one of these suppliers, so it works only after
     * registration has run.
     */
    public static final Supplier<RecipeSerializer<ModifierApplyRecipe>> MODIFIER_APPLY =
            SERIALIZERS.register("modifier_apply",
                    () -> new SimpleCraftingRecipeSerializer<>(ModifierApplyRecipe::new));

    public static final Supplier<RecipeSerializer<ModifierRemoveRecipe>> MODIFIER_REMOVE =
            SERIALIZERS.register("modifier_remove",
                    () -> new SimpleCraftingRecipeSerializer<>(ModifierRemoveRecipe::new));

    public static final Supplier<RecipeSerializer<ModifierSmokingRecipe>> MODIFIER_SMOKING =
            SERIALIZERS.register("modifier_smoking", ModifierSmokingRecipe.Serializer::new);

    public static final Supplier<RecipeSerializer<ModifierCampfireRecipe>> MODIFIER_CAMPFIRE =
            SERIALIZERS.register("modifier_campfire", ModifierCampfireRecipe.Serializer::new);
}
