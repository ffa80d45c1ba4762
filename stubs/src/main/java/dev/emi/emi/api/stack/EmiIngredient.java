// Stand-in for EMI's EmiIngredient: the stacks a recipe slot accepts.
package dev.emi.emi.api.stack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    default boolean isEmpty() {
        return getEmiStacks().stream().allMatch(EmiStack::isEmpty);
    }

    /** The tag's members as the registry holds them now. */
    static EmiIngredient of(TagKey<Item> tag) {
        return () -> {
            List<EmiStack> stacks = new ArrayList<>();
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(set -> {
                for (Holder<Item> item : set) stacks.add(EmiStack.of(item.value()));
            });
            return stacks;
        };
    }

    /**
     * Flattens the stacks now; EMI instead returns a lone element itself, or the empty stack for
     * none.
     */
    static EmiIngredient of(List<? extends EmiIngredient> list) {
        List<EmiStack> stacks = new ArrayList<>();
        for (EmiIngredient ingredient : list) stacks.addAll(ingredient.getEmiStacks());
        return () -> List.copyOf(stacks);
    }
}
