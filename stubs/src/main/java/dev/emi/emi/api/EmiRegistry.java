// Stand-in for EMI's EmiRegistry.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;

import java.util.function.Predicate;

import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Only three of EMI's methods.
 */
public interface EmiRegistry {
    RecipeManager getRecipeManager();

    void addRecipe(EmiRecipe recipe);

    void removeRecipes(Predicate<EmiRecipe> predicate);
}
