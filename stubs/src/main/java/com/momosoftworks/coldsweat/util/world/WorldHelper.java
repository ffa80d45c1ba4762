// Stand-in for Cold Sweat's WorldHelper: the world temperature at a position (set by the host, else the biome's).
package com.momosoftworks.coldsweat.util.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class WorldHelper {
    private static Double temperature;

    private WorldHelper() {
    }

    public static double getTemperatureAt(Level level, BlockPos pos) {
        return temperature != null ? temperature : level.getBiome(pos).value().getBaseTemperature();
    }

    public static void setTemperature(Double value) {
        temperature = value;
    }
}
