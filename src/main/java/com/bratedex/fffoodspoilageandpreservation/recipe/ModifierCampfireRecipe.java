/*
 * Campfire cooking recipe, decoded from data, that adds one named modifier to a spoilable food
 * placed on the campfire. matches needs both config switches on, a spoilable stack, a modifier id
 * that ModifierLookup.def resolves, and a true result from wouldApply. assemble then copies the
 * stack, makes sure it has a spoilage component and applies the modifier. The nested Serializer
 * reads the modifier id with optional cooking time and experience, and sends the same three values
 * over the network.
 */
package com.bratedex.fffoodspoilageandpreservation.recipe;

import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class ModifierCampfireRecipe extends CampfireCookingRecipe {

    /**
     * Identifier of the modifier this recipe applies, read and written by both codecs.
     */
    private final ResourceLocation modifierId;

    /**
     * The group, ingredient and result given to super are not consulted by matches or assemble,
     * which work from the input stack and modifierId.
     */
    public ModifierCampfireRecipe(ResourceLocation modifierId, int cookingTime, float experience) {
        super("",
                CookingBookCategory.FOOD,
                Ingredient.of(Items.BEEF),
                new ItemStack(Items.BEEF),
                experience,
                cookingTime);
        this.modifierId = modifierId;
    }

    public ResourceLocation modifierId() {
        return modifierId;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        if (!ServerConfig.ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) return false;
        ItemStack food = input.getItem(0);
        if (food.isEmpty() || !SpoilageHelper.canSpoil(food)) return false;
        RegistryAccess lookup = level != null ? level.registryAccess() : null;
        // A modifier id with no definition in the current registries never matches, so such a
        // recipe does nothing.
        if (ModifierLookup.def(lookup, modifierId).isEmpty()) return false;

        SpoilageComponent current = food.get(ModDataComponents.SPOILAGE.get());
        // A stack lacking a spoilage component is judged as if freshly created.
        if (current == null) current = SpoilageComponent.fresh(0);
        return ModifierLookup.wouldApply(current, modifierId, lookup, food);
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        ItemStack result = input.getItem(0).copy();
        // Exactly one item is produced from the cooked stack.
        result.setCount(1);

        // Make sure the result carries a spoilage component before the modifier is applied.
        SpoilageComponent comp = SpoilageHelper.ensureComponent(result, 0L);
        // Falls back to a fresh component if ensureComponent returns null, so apply never sees
        // null.
        if (comp == null) comp = SpoilageComponent.fresh(0L);

        comp = ModifierLookup.apply(comp, modifierId, registries, result);
        result.set(ModDataComponents.SPOILAGE.get(), comp);
        return result;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // A fixed item, not what assemble builds; the real output depends on the input stack.
        return new ItemStack(Items.BEEF);
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.MODIFIER_CAMPFIRE.get();
    }

    public static class Serializer implements RecipeSerializer<ModifierCampfireRecipe> {

        /**
         * A missing cookingtime becomes 600 ticks and a missing experience becomes 0.1. modifier
         * has no default, so data without it fails to decode.
         */
        public static final MapCodec<ModifierCampfireRecipe> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
                ResourceLocation.CODEC.fieldOf("modifier").forGetter(ModifierCampfireRecipe::modifierId),
                Codec.INT.optionalFieldOf("cookingtime", 600)
                        .forGetter(AbstractCookingRecipe::getCookingTime),
                Codec.FLOAT.optionalFieldOf("experience", 0.1f)
                        .forGetter(AbstractCookingRecipe::getExperience)
        ).apply(inst, ModifierCampfireRecipe::new));

        /**
         * Field order must match the constructor's (modifierId, cookingTime, experience), and
         * cooking time travels as a VarInt.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ModifierCampfireRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        ResourceLocation.STREAM_CODEC, ModifierCampfireRecipe::modifierId,
                        ByteBufCodecs.VAR_INT, AbstractCookingRecipe::getCookingTime,
                        ByteBufCodecs.FLOAT, AbstractCookingRecipe::getExperience,
                        ModifierCampfireRecipe::new);

        @Override
        public MapCodec<ModifierCampfireRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ModifierCampfireRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
