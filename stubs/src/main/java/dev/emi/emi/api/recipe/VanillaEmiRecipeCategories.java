// Stand-in for EMI's VanillaEmiRecipeCategories.
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * Only three of EMI's vanilla categories, with no icons.
 */
public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory CRAFTING = category("crafting");
    public static final EmiRecipeCategory SMOKING = category("smoking");
    public static final EmiRecipeCategory CAMPFIRE_COOKING = category("campfire_cooking");

    private VanillaEmiRecipeCategories() {
    }

    private static EmiRecipeCategory category(String name) {
        return new EmiRecipeCategory(ResourceLocation.withDefaultNamespace(name));
    }
}
