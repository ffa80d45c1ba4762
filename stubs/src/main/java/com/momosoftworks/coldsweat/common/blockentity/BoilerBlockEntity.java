// Stand-in for Cold Sweat's BoilerBlockEntity: a container block with a fuel level.
package com.momosoftworks.coldsweat.common.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BoilerBlockEntity extends BlockEntity {
    private int fuel;

    public BoilerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public int getFuel() {
        return fuel;
    }

    public void setFuel(int fuel) {
        this.fuel = fuel;
    }
}
