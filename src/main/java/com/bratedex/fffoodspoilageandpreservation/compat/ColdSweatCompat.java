package com.bratedex.fffoodspoilageandpreservation.compat;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

/**
 * Optional Cold Sweat compatibility (reflection - no hard dependency).
 *
 * <p>Provides temperature sources:
 * <ul>
 *     <li>player body + world temperature via {@code Temperature.get(player, Trait.BODY/WORLD)};</li>
 *     <li>container temperature via {@code WorldHelper.getTemperatureAt(level, pos)}, with active
 *     ice boxes and boilers overriding it.</li>
 * </ul>
 *
 * <p>If Cold Sweat isn't installed at runtime, {@link #isLoaded()} returns false and all methods
 * degrade to {@code null} / {@link ThermalDevice#NONE}.
 */
public final class ColdSweatCompat {
    /**
     * Read once at class load; the mod list does not change at runtime.
     */
    private static final boolean LOADED = ModList.get().isLoaded("coldsweat");

    private static boolean resolved;
    private static Method temperatureGet;
    private static Method worldHelperGetTempAt;
    private static Object traitBody;
    private static Object traitWorld;

    private static Class<?> iceboxClass;
    private static Class<?> boilerClass;
    private static Method iceboxGetFuel;
    private static Method boilerGetFuel;

    private ColdSweatCompat() {}

    public static boolean isLoaded() {
        return LOADED;
    }

    private static void resolve() {
        if (resolved) return;
        // Marked resolved before lookups so a failure is never retried; each group below fails
        // independently and leaves its own handles null.
        resolved = true;
        if (!LOADED) return;

        try {
            Class<?> tempClass = Class.forName("com.momosoftworks.coldsweat.api.util.Temperature");
            Class<?> traitClass = Class.forName("com.momosoftworks.coldsweat.api.util.Temperature$Trait");
            // Temperature.get(LivingEntity, Trait)
            temperatureGet = tempClass.getMethod("get",
                    LivingEntity.class, traitClass);
            // Enum constants for Trait.BODY and Trait.WORLD.
            Class<? extends Enum> traitEnum = (Class<? extends Enum>) traitClass;
            traitBody = Enum.valueOf(traitEnum, "BODY");
            traitWorld = Enum.valueOf(traitEnum, "WORLD");
        } catch (Throwable t) {
            // traitBody/traitWorld may already be set when this fails, so callers also check
            // temperatureGet.
            temperatureGet = null;
        }

        try {
            Class<?> worldHelper = Class.forName("com.momosoftworks.coldsweat.util.world.WorldHelper");
            worldHelperGetTempAt = worldHelper.getMethod("getTemperatureAt",
                    Level.class, BlockPos.class);
        } catch (Throwable t) {
            worldHelperGetTempAt = null;
        }

        // Resolve Cold Sweat's block entity classes once. Two accessor names are probed for the
        // fuel getter; a "fuel > 0" reading decides whether a device counts as active.
        try {
            iceboxClass = Class.forName("com.momosoftworks.coldsweat.common.blockentity.IceboxBlockEntity");
            // The fuel getter is probed under two names; if neither exists the whole icebox lookup
            // is dropped, including the class.
            try {
                iceboxGetFuel = iceboxClass.getMethod("getFuel");
            } catch (NoSuchMethodException e1) {
                iceboxGetFuel = iceboxClass.getMethod("getColdFuel");
            }
        } catch (Throwable t) {
            iceboxClass = null;
            iceboxGetFuel = null;
        }
        try {
            boilerClass = Class.forName("com.momosoftworks.coldsweat.common.blockentity.BoilerBlockEntity");
            try {
                boilerGetFuel = boilerClass.getMethod("getFuel");
            } catch (NoSuchMethodException e1) {
                boilerGetFuel = boilerClass.getMethod("getHotFuel");
            }
        } catch (Throwable t) {
            boilerClass = null;
            boilerGetFuel = null;
        }
    }

    /** Body temperature in Cold Sweat's degree scale. Null if unavailable. */
    public static Double getBodyTemperature(Player player) {
        resolve();
        // Every temperature getter returns null rather than throwing, so callers can fall back to
        // their own temperature source.
        if (temperatureGet == null || traitBody == null || player == null) {
            return null;
        }
        try {
            Object val = temperatureGet.invoke(null, player, traitBody);
            // Any non-numeric or null result counts as unavailable.
            if (!(val instanceof Number n)) return null;
            return n.doubleValue();
        } catch (Throwable t) {
            return null;
        }
    }

    /** World temperature at the given player's position in Cold Sweat's degree scale. Null if unavailable. */
    public static Double getPlayerWorldTemperature(Player player) {
        resolve();
        if (temperatureGet == null || traitWorld == null || player == null) {
            return null;
        }
        try {
            Object val = temperatureGet.invoke(null, player, traitWorld);
            if (!(val instanceof Number n)) return null;
            return n.doubleValue();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Temperature at a given block position as reported by Cold Sweat's {@code WorldHelper}.
     * Null if unavailable.
     */
    public static Double getTemperatureAt(Level level, BlockPos pos) {
        resolve();
        if (worldHelperGetTempAt == null || level == null || pos == null) {
            return null;
        }
        try {
            Object val = worldHelperGetTempAt.invoke(null, level, pos);
            if (!(val instanceof Number n)) return null;
            return n.doubleValue();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Classification of Cold Sweat thermal block entities including their fuel state. */
    public enum ThermalDevice {
        NONE,
        ICEBOX_ACTIVE,
        ICEBOX_INACTIVE,
        BOILER_ACTIVE,
        BOILER_INACTIVE
    }

    /**
     * Identifies what Cold Sweat thermal device (if any) is present at the given position AND
     * whether its fuel buffer is non-empty.
     *
     * <p>Matching strategy:
     *   <ol>
     *     <li>Without a block entity: registry id ({@code coldsweat:icebox} / {@code coldsweat:boiler}),
     *         always classified as inactive.</li>
     *     <li>Resolved {@code Class.isInstance} via reflection on the concrete BE class.</li>
     *     <li>Class name substring ("icebox" / "boiler" - lowercased).</li>
     *   </ol>
     */
    public static ThermalDevice identifyThermalDevice(Level level, BlockPos pos) {
        resolve();
        if (!LOADED || level == null || pos == null) {
            return ThermalDevice.NONE;
        }
        BlockEntity be = level.getBlockEntity(pos);
        // A device block whose block entity is not loaded or not present is classed by registry id
        // only and treated as unfueled.
        if (be == null) {
            // No block entity: fall back to registry id for classification.
            BlockState state = level.getBlockState(pos);
            String id = state.getBlock().builtInRegistryHolder().key().location().toString();
            if (id.equals("coldsweat:icebox")) return ThermalDevice.ICEBOX_INACTIVE;
            if (id.equals("coldsweat:boiler")) return ThermalDevice.BOILER_INACTIVE;
            return ThermalDevice.NONE;
        }
        if (iceboxClass != null && iceboxClass.isInstance(be)) {
            return isFueled(be, iceboxGetFuel) ? ThermalDevice.ICEBOX_ACTIVE : ThermalDevice.ICEBOX_INACTIVE;
        }
        if (boilerClass != null && boilerClass.isInstance(be)) {
            return isFueled(be, boilerGetFuel) ? ThermalDevice.BOILER_ACTIVE : ThermalDevice.BOILER_INACTIVE;
        }
        // Name-based fallback when the resolved classes don't match.
        String cn = be.getClass().getName().toLowerCase();
        if (cn.contains("icebox")) {
            return isFueled(be, iceboxGetFuel) ? ThermalDevice.ICEBOX_ACTIVE : ThermalDevice.ICEBOX_INACTIVE;
        }
        if (cn.contains("boiler")) {
            return isFueled(be, boilerGetFuel) ? ThermalDevice.BOILER_ACTIVE : ThermalDevice.BOILER_INACTIVE;
        }
        return ThermalDevice.NONE;
    }

    private static boolean isFueled(BlockEntity be, Method fuelGetter) {
        // Late probe: any of the names returning a positive number counts as fueled; one that
        // throws is skipped.
        if (fuelGetter == null) {
            // Best-effort late probe for the common "fuel" naming variants.
            for (String name : new String[]{"getFuel", "getColdFuel", "getHotFuel"}) {
                try {
                    Method m = be.getClass().getMethod(name);
                    Object v = m.invoke(be);
                    // intValue truncates, so a fractional fuel below 1 counts as empty.
                    if (v instanceof Number n && n.intValue() > 0) return true;
                } catch (Throwable ignored) {}
            }
            return false;
        }
        try {
            Object v = fuelGetter.invoke(be);
            return v instanceof Number n && n.intValue() > 0;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns a Cold Sweat-derived temperature for the container at {@code pos}.
     * Active iceboxes force cold, active boilers force hot; everything else uses the ambient
     * {@code WorldHelper.getTemperatureAt} reading.
     */
    public static Double getContainerTemperature(Level level, BlockPos pos) {
        ThermalDevice device = identifyThermalDevice(level, pos);
        return switch (device) {
            // Fixed overrides in Cold Sweat's scale: active icebox reads -1.0, active boiler 2.0,
            // ignoring ambient temperature.
            case ICEBOX_ACTIVE -> -1.0;
            case BOILER_ACTIVE -> 2.0;
            default -> getTemperatureAt(level, pos);
        };
    }
}
