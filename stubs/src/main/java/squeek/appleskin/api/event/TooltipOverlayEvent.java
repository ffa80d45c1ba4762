// Stand-in for AppleSkin's TooltipOverlayEvent: Pre is cancelled to hide the food overlay of a tooltip.
package squeek.appleskin.api.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class TooltipOverlayEvent extends Event {
    public final ItemStack itemStack;

    protected TooltipOverlayEvent(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public static class Pre extends TooltipOverlayEvent implements ICancellableEvent {
        public Pre(ItemStack itemStack) {
            super(itemStack);
        }
    }
}
