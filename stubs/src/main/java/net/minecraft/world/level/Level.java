// Stand-in for Minecraft's Level; a server level and a client level share one Data (time, biome, blocks, recipes).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean isClientSide;
    public final Data data;
    private final RegistryAccess registryAccess;

    public Level(boolean isClientSide, RegistryAccess registryAccess, Data data) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.data = data;
    }

    public long getGameTime() {
        return data.gameTime;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return data.recipes;
    }

    /**
     * Every position gives the one shared biome in this stub, while Minecraft gives the biome
     * found at that position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return data.biome;
    }

    public BlockState getBlockState(BlockPos pos) {
        return data.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return data.blockEntities.get(pos);
    }

    public static final class Data {
        public long gameTime;
        public Holder<Biome> biome;
        public RecipeManager recipes = new RecipeManager(java.util.List.of());
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        public final Map<BlockPos, Container> containers = new HashMap<>();
    }
}
