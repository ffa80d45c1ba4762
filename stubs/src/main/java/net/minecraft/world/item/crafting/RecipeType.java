// Stand-in for Minecraft's RecipeType.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");
    RecipeType<SmokingRecipe> SMOKING = simple("smoking");
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = simple("campfire_cooking");

    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        // Not put in any registry, unlike Minecraft's.
        return new RecipeType<>() {
            @Override
            public String toString() {
                return "minecraft:" + name;
            }
        };
    }
}
