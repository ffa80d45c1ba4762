// Stand-in for EMI's EmiStack: one item stack.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class EmiStack implements EmiIngredient {
    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    /**
     * Copies the stack; an empty stack is kept, where EMI gives EmiStack.EMPTY.
     */
    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.copy());
    }

    public static EmiStack of(ItemLike item) {
        return of(new ItemStack(item));
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }

    @Override
    public boolean isEmpty() {
        return stack.isEmpty();
    }
}
