/*
 * Shapeless crafting recipe that strips one modifier from a food. The grid must hold exactly one
 * spoilable food whose spoilage component already lists modifiers, plus one item that
 * findRemoveModifier maps to a modifier the food carries. matches and assemble both go through
 * findPair. assemble copies the food as a single item and writes back its component with only that
 * modifier dropped. Both config switches must be on.
 */
package com.bratedex.fffoodspoilageandpreservation.recipe;

import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class ModifierRemoveRecipe extends CustomRecipe {

    public ModifierRemoveRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (!ServerConfig.ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) {
            return false;
        }
        // With no level the lookup is null and reaches findRemoveModifier as is.
        HolderLookup.Provider lookup = level != null ? level.registryAccess() : null;
        return findPair(input, lookup) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Pair pair = findPair(input, registries);
        if (pair == null) return ItemStack.EMPTY;
        ItemStack result = pair.food.copy();
        // One item out even from a food stack of, say, 8.
        result.setCount(1);
        // Only remove the modifier; the rest of the component is kept.
        SpoilageComponent comp = result.get(ModDataComponents.SPOILAGE.get());
        // A food without a component never passes findPair, so an empty result here means no
        // craft.
        if (comp == null) return ItemStack.EMPTY; // defensive — should already be filtered
        result.set(ModDataComponents.SPOILAGE.get(), comp.withoutModifier(pair.modifier));
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least two slots, so the 2x2 inventory grid works and a 1x1 grid cannot hold both
        // items.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.MODIFIER_REMOVE.get();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // No remainders are left in the grid.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    /**
     * Walks slots in order and fails on a third non-empty stack. A stack counts as the food only
     * if it can spoil, has at least one modifier and no food was taken yet. Anything else must map
     * to a remove modifier, and a second such item fails. Example: a plain food with no modifiers
     * is treated as a would-be modifier item, so the grid fails unless it maps to one.
     */
    private static Pair findPair(CraftingInput input, HolderLookup.Provider lookup) {
        ItemStack food = ItemStack.EMPTY;
        ResourceLocation mod = null;
        int nonEmpty = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            nonEmpty++;
            if (nonEmpty > 2) return null;

            SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
            if (comp != null
                    && !comp.modifiers().isEmpty()
                    && food.isEmpty()
                    && SpoilageHelper.canSpoil(stack)) {
                food = stack;
            } else {
                ResourceLocation found = SpoilageHelper.findRemoveModifier(stack, lookup);
                if (found == null || mod != null) return null;
                mod = found;
            }
        }
        if (nonEmpty != 2 || food.isEmpty() || mod == null) return null;

        // The food must actually carry the modifier being removed.
        SpoilageComponent comp = food.get(ModDataComponents.SPOILAGE.get());
        if (comp == null || !comp.hasModifier(mod)) return null;
        return new Pair(food, mod);
    }

    /**
     * food refers to the grid stack itself; assemble edits only a copy.
     */
    private record Pair(ItemStack food, ResourceLocation modifier) {}
}
