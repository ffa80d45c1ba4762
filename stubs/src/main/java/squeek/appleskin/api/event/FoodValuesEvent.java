// Stand-in for AppleSkin's FoodValuesEvent: listeners may change the food values AppleSkin shows.
package squeek.appleskin.api.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Carries one stack's food values for a player; listeners may replace modifiedFoodProperties.
 */
public class FoodValuesEvent extends Event {
    public final Player player;
    public final ItemStack itemStack;
    public final FoodProperties defaultFoodProperties;
    public FoodProperties modifiedFoodProperties;

    public FoodValuesEvent(Player player, ItemStack itemStack, FoodProperties defaultFoodProperties, FoodProperties modifiedFoodProperties) {
        this.player = player;
        this.itemStack = itemStack;
        this.defaultFoodProperties = defaultFoodProperties;
        this.modifiedFoodProperties = modifiedFoodProperties;
    }
}
