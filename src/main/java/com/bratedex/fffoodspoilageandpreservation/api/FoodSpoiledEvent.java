package com.bratedex.fffoodspoilageandpreservation.api;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired when a spoiled food stack is to be swapped for a replacement stack.
 * Cancellable; listeners may also change the replacement.
 */
public class FoodSpoiledEvent extends Event implements ICancellableEvent {
    private final ItemStack original;
    private ItemStack replacement;

    /**
     * Listeners read getReplacement after posting; if the event is cancelled the caller decides
     * whether any swap still happens.
     */
    public FoodSpoiledEvent(ItemStack original, ItemStack replacement) {
        this.original = original;
        this.replacement = replacement;
    }

    public ItemStack getOriginal() {
        return original;
    }

    public ItemStack getReplacement() {
        return replacement;
    }

    /**
     * A listener may pass a different stack, which later listeners and the poster then see.
     */
    public void setReplacement(ItemStack replacement) {
        this.replacement = replacement;
    }
}
