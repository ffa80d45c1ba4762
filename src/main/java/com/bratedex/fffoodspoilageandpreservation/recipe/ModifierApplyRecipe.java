/*
 * Shapeless crafting recipe that combines one spoilable food with one item that findApplyModifier
 * maps to a modifier. The result is a single copy of the food with that modifier applied to its
 * spoilage component. matches and assemble both run findPair, which checks the grid and asks
 * ModifierLookup.wouldApply whether the modifier would take effect. getRemainingItems turns
 * bottle-type inputs into glass bottles. Both config switches must be on for anything to match.
 */
package com.bratedex.fffoodspoilageandpreservation.recipe;

import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.bratedex.fffoodspoilageandpreservation.util.SpoilageHelper;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class ModifierApplyRecipe extends CustomRecipe {

    public ModifierApplyRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (!ServerConfig.ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) {
            return false;
        }
        // Without a level, findPair gets a null lookup and passes it to the helpers unchanged.
        HolderLookup.Provider lookup = level != null ? level.registryAccess() : null;
        return findPair(input, lookup) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        Pair pair = findPair(input, registries);
        if (pair == null) return ItemStack.EMPTY;
        ItemStack result = pair.food.copy();
        // One item comes out whatever the food stack's size, so a stack of 16 still yields 1.
        result.setCount(1);

        // Make sure the result carries a spoilage component before the modifier is applied.
        SpoilageComponent comp = SpoilageHelper.ensureComponent(result, 0L);
        // Falls back to a fresh component when ensureComponent returns null, so apply never
        // receives null.
        if (comp == null) comp = SpoilageComponent.fresh(0L);

        comp = ModifierLookup.apply(comp, pair.modifier, registries, result);
        result.set(ModDataComponents.SPOILAGE.get(), comp);
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Needs at least two slots, so a 2x1 grid passes and a 1x1 grid does not.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.MODIFIER_APPLY.get();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remain = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Potions and honey bottles leave a glass bottle in their slot; every other slot stays
            // EMPTY.
            if (stack.is(Items.POTION)
                    || stack.is(Items.HONEY_BOTTLE)
                    || stack.is(Items.SPLASH_POTION)
                    || stack.is(Items.LINGERING_POTION)) {
                remain.set(i, new ItemStack(Items.GLASS_BOTTLE));
            }
        }
        return remain;
    }

    /**
     * Scans slots in order and stops at a third non-empty stack. The first spoilable stack becomes
     * the food, and any other stack must map to a single apply modifier. Example: food plus a
     * modifier item pairs up, but with two foods the second must itself map to a modifier.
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
            if (SpoilageHelper.canSpoil(stack) && food.isEmpty()) {
                food = stack;
            } else {
                ResourceLocation found = SpoilageHelper.findApplyModifier(stack, lookup);
                if (found == null || mod != null) return null;
                mod = found;
            }
        }
        if (nonEmpty != 2 || food.isEmpty() || mod == null) return null;

        // Reject if the modifier would not apply to this food.
        SpoilageComponent current = food.get(ModDataComponents.SPOILAGE.get());
        // Food without a spoilage component is checked as if it had a fresh one.
        if (current == null) current = SpoilageComponent.fresh(0);
        if (!ModifierLookup.wouldApply(current, mod, lookup, food)) return null;
        return new Pair(food, mod);
    }

    /**
     * food is the grid's own stack, so assemble copies it before changing anything.
     */
    private record Pair(ItemStack food, ResourceLocation modifier) {}
}
