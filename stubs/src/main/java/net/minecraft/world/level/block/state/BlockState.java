// Stand-in for Minecraft's BlockState: a block's one state.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        // Only AIR counts here, while Minecraft also counts cave and void air.
        return block == Blocks.AIR;
    }
}
