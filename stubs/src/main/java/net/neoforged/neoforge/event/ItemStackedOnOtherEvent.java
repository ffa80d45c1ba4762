// Stand-in for NeoForge's ItemStackedOnOtherEvent: a carried stack clicked onto a slot's stack.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * This keeps only the two stacks, while NeoForge's event also carries the slot, click action and
 * player.
 */
public class ItemStackedOnOtherEvent extends Event implements ICancellableEvent {
    private final ItemStack carriedItem;
    private final ItemStack stackedOnItem;

    public ItemStackedOnOtherEvent(ItemStack carriedItem, ItemStack stackedOnItem) {
        this.carriedItem = carriedItem;
        this.stackedOnItem = stackedOnItem;
    }

    public ItemStack getCarriedItem() {
        return carriedItem;
    }

    public ItemStack getStackedOnItem() {
        return stackedOnItem;
    }
}
