// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Player extends LivingEntity {
    public int experienceLevel;
    public AbstractContainerMenu containerMenu;
    public final AbstractContainerMenu inventoryMenu;
    /** The block the player looks at, or null. */
    public BlockPos lookingAt;
    /** The last message shown on the action bar, or null. */
    public Component actionBarMessage;
    private final Inventory inventory;
    private final SimpleContainer enderChestInventory;
    private final FoodData foodData;

    /** A player that shares inventory, ender chest and food with {@code same} (the other side's player), if given. */
    protected Player(Level level, UUID uuid, String name, Player same) {
        super(level, uuid, name);
        inventory = same != null ? same.inventory : new Inventory(this);
        enderChestInventory = same != null ? same.enderChestInventory : new SimpleContainer(27);
        foodData = same != null ? same.foodData : new FoodData();
        inventoryMenu = new AbstractContainerMenu() {
        };
        for (int i = 0; i < 36; i++) inventoryMenu.slots.add(new Slot(inventory, i, 0, 0));
        containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) actionBarMessage = message;
    }

    /** Hits the looked-at block when it is within reach of the eyes. */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        // Measures to the block's centre from a fixed eye height of 1.62 and ignores the view
        // direction, partialTicks and hitFluids. Minecraft ray-traces along the look vector.
        if (lookingAt != null && !level().getBlockState(lookingAt).isAir()) {
            double dx = lookingAt.getX() + 0.5 - getX();
            double dy = lookingAt.getY() + 0.5 - (getY() + 1.62);
            double dz = lookingAt.getZ() + 0.5 - getZ();
            if (dx * dx + dy * dy + dz * dz <= distance * distance) return new BlockHitResult(HitResult.Type.BLOCK, lookingAt);
        }
        return new BlockHitResult(HitResult.Type.MISS, blockPosition());
    }
}
