// Stand-in for Minecraft's RecipeManager: the loaded recipes, in id order.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes;

    public RecipeManager(Collection<RecipeHolder<?>> recipes) {
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        sorted.sort(Comparator.comparing(RecipeHolder::id));
        this.recipes = List.copyOf(sorted);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type) list.add((RecipeHolder<T>) holder);
        }
        return list;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // An empty input still goes through matching here; Minecraft returns no recipe for it at
        // once.
        return getAllRecipesFor(type).stream().filter(holder -> holder.value().matches(input, level)).findFirst();
    }
}
