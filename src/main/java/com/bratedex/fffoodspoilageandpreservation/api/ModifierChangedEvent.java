/*
 * Event carrying a stack, a modifier id and whether that modifier was applied or removed. All
 * three values are fixed at construction. wasApplied and wasRemoved simply compare the stored
 * action. The class extends Event without ICancellableEvent, so listeners can observe the change
 * but not veto it.
 */
package com.bratedex.fffoodspoilageandpreservation.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Fired whenever a spoilage modifier is added to or removed from a
 * food stack.
 */
public class ModifierChangedEvent extends Event {

    public enum Action { APPLIED, REMOVED }

    private final ItemStack stack;
    private final ResourceLocation modifier;
    private final Action action;

    public ModifierChangedEvent(ItemStack stack, ResourceLocation modifier, Action action) {
        this.stack = stack;
        this.modifier = modifier;
        this.action = action;
    }

    public ItemStack getStack() { return stack; }
    public ResourceLocation getModifier() { return modifier; }
    public Action getAction() { return action; }
    public boolean wasApplied() { return action == Action.APPLIED; }
    public boolean wasRemoved() { return action == Action.REMOVED; }
}
