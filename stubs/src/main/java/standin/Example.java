// The stand-in host's example: a player with an apple and bread, a few minutes of game time, their tooltips and spoilage.
package standin;

import java.nio.file.Path;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Example {
    private Example() {
    }

    /** Args: the game folder (default run/). */
    public static void main(String[] args) {
        Game game = Game.start(Path.of(args.length > 0 ? args[0] : "run"));
        Inventory inventory = game.player().getInventory();
        inventory.add(new ItemStack(Items.APPLE));
        inventory.add(new ItemStack(Items.BREAD));
        game.tick(3 * 60 * 20);
        DataComponentType<?> spoilage = BuiltInRegistries.DATA_COMPONENT_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("fffoodspoilageandpreservation", "spoilage"));
        for (int slot = 0; slot < 2; slot++) {
            ItemStack stack = inventory.getItem(slot);
            System.out.println(String.join("\n  ", game.tooltip(stack)));
            System.out.println("  component: " + stack.get(spoilage));
        }
    }
}
