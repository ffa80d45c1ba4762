// Stand-in for Minecraft's CampfireCookingRecipe; its vanilla serializer is left out (no vanilla cooking data is loaded).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Abstract here. Minecraft's class is concrete.
 */
public abstract class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(String group, CookingBookCategory category, Ingredient ingredient, ItemStack result,
                      float experience, int cookingTime) {
        super(RecipeType.CAMPFIRE_COOKING, group, category, ingredient, result, experience, cookingTime);
    }
}
