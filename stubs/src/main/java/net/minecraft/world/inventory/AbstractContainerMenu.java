// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();

    /**
     * Unlike Minecraft, no slot index is assigned.
     */
    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }
}
