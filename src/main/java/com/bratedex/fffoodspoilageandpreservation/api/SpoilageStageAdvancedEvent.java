/*
 * Event reporting a change in a stack's freshness stage. It holds the stack, its spoilage
 * component, and the previous and new stage numbers exactly as the code that fires it passes them.
 * The class does not check or order the two stage values. It is not cancellable, so listeners can
 * only react to the transition.
 */
package com.bratedex.fffoodspoilageandpreservation.api;

import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Fired when a freshness stage advances. Includes the before/after values so
 * listeners can react to specific stage transitions.
 */
public class SpoilageStageAdvancedEvent extends Event {
    private final ItemStack stack;
    private final SpoilageComponent component;
    private final int previousStage;
    private final int newStage;

    public SpoilageStageAdvancedEvent(ItemStack stack, SpoilageComponent component, int previousStage, int newStage) {
        this.stack = stack;
        this.component = component;
        this.previousStage = previousStage;
        this.newStage = newStage;
    }

    public ItemStack getStack() { return stack; }
    public SpoilageComponent getComponent() { return component; }
    public int getPreviousStage() { return previousStage; }
    public int getNewStage() { return newStage; }
}
