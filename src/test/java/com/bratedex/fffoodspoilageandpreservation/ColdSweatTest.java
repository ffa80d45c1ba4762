/*
 * Checks freezing and thawing with Cold Sweat's temperatures. The player's body temperature drives
 * food in the inventory, chests follow the world temperature, and fueled iceboxes and boilers act
 * on their contents as soon as they are opened. The 200-tick freeze and 100-tick thaw durations
 * are written before the game starts. The game is shared, so each test sets any temperature it
 * changed to a neutral value at the end.
 */
package com.bratedex.fffoodspoilageandpreservation;

import static com.bratedex.fffoodspoilageandpreservation.Worlds.comp;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.food;
import static com.bratedex.fffoodspoilageandpreservation.Worlds.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.momosoftworks.coldsweat.common.blockentity.BoilerBlockEntity;
import com.momosoftworks.coldsweat.common.blockentity.IceboxBlockEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** Freezing with Cold Sweat: body temperature for the inventory, world temperature and thermal devices for containers. */
class ColdSweatTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        Worlds.serverConfig(dir, Worlds.LONG_STAGES + """
                [temperature]
                freezeDurationTicks = 200
                thawDurationTicks = 100
                """);
        game = Game.start(dir, "coldsweat");
    }

    private static boolean frozen(ItemStack stack) {
        // Food without the component has no modifiers, so it counts as unfrozen.
        return comp(stack) != null && comp(stack).hasModifier(id("frozen"));
    }

    @Test
    void bodyTemperatureFreezesAndThawsTheInventory() {
        Inventory inventory = game.player().getInventory();
        // Moves the player's tick count to the next multiple of 20, so the 20-tick steps counted
        // below line up the same way on every run.
        game.tick(20 - game.player().tickCount % 20);
        inventory.setItem(0, new ItemStack(Items.APPLE));
        game.setBodyTemperature(-30);
        game.tick(200);
        assertFalse(frozen(inventory.getItem(0)));
        // Frozen only after 220 ticks: 200 were not enough, one more 20-tick step is.
        game.tick(20);
        assertTrue(frozen(inventory.getItem(0)));
        game.setBodyTemperature(30);
        // Thawing is checked after 120 ticks against the 100 configured; body temperature is then
        // set to 0 for the other tests.
        game.tick(120);
        assertFalse(frozen(inventory.getItem(0)));
        game.setBodyTemperature(0);
    }

    private static BlockPos device(String id, int fuel, ItemStack food) {
        BlockPos pos = game.place(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)));
        // At most one of the two patterns matches; blocks of any other kind get no fuel set.
        if (game.level().getBlockEntity(pos) instanceof IceboxBlockEntity icebox) icebox.setFuel(fuel);
        if (game.level().getBlockEntity(pos) instanceof BoilerBlockEntity boiler) boiler.setFuel(fuel);
        game.container(pos).setItem(0, food);
        // Opening and closing is what makes the device act on the food, since no ticks pass
        // between placing it and reading it.
        game.open(pos);
        game.close();
        return pos;
    }

    @Test
    void aFueledIceboxFreezesAndAFueledBoilerThawsAtOnce() {
        long now = game.level().getGameTime();
        // Expected results: a fueled icebox freezes the apple, an empty one does not, a fueled
        // boiler thaws a frozen apple, and an empty one leaves it frozen. Each apple is stamped
        // with the current time, so there is no elapsed time to catch up.
        assertEquals(List.of(true, false, false, true), List.of(
                frozen(game.container(device("coldsweat:icebox", 10, food(Items.APPLE, 1, 0, 0, now))).getItem(0)),
                frozen(game.container(device("coldsweat:icebox", 0, food(Items.APPLE, 1, 0, 0, now))).getItem(0)),
                frozen(game.container(device("coldsweat:boiler", 10, food(Items.APPLE, 1, 0, 0, now, "frozen"))).getItem(0)),
                frozen(game.container(device("coldsweat:boiler", 0, food(Items.APPLE, 1, 0, 0, now, "frozen"))).getItem(0))));
    }

    @Test
    void worldTemperatureDecidesForContainers() {
        BlockPos pos = game.place(Blocks.CHEST);
        game.container(pos).setItem(0, new ItemStack(Items.APPLE));
        game.setWorldTemperature(-1.0);
        game.tick(20 - game.player().tickCount % 20);
        game.open(pos);
        game.tick(200);
        game.close();
        // After 200 ticks with the chest open at world temperature -1.0 the apple is frozen; 0.8
        // is then set for the tests that follow.
        assertTrue(frozen(game.container(pos).getItem(0)));
        game.setWorldTemperature(0.8);
    }
}
