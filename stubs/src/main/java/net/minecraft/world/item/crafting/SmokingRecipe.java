// Stand-in for Minecraft's SmokingRecipe; its vanilla serializer is left out (no vanilla cooking data is loaded).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Abstract in this stub, unlike Minecraft's concrete SmokingRecipe.
 */
public abstract class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
                      float experience, int cookingTime) {
        super(RecipeType.SMOKING, group, category, ingredient, result, experience, cookingTime);
    }
}
