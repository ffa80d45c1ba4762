/*
 * Holds the static rules for food spoilage: which stacks can spoil, how fast they move through the
 * configured stages, what they become once rotten, and what eating them does. The never-spoil, raw
 * and override lists are parsed from the server config into static caches on first use and rebuilt
 * after invalidateCaches. advance multiplies a container rate, a per-item override, the stack's
 * modifiers and an ambient temperature factor, walks the stage durations, writes the component
 * back and posts an event on a stage change. The temperature paths pick a player-body, biome or
 * container temperature, accrue freeze or thaw ticks, and add or strip auto-freeze modifiers.
 * Tooltip helpers extrapolate progress on the client, and the eat path scales food values and
 * rolls weighted effects.
 */
package com.bratedex.fffoodspoilageandpreservation.util;

import com.bratedex.fffoodspoilageandpreservation.api.SpoilageStageAdvancedEvent;
import com.bratedex.fffoodspoilageandpreservation.compat.ColdSweatCompat;
import com.bratedex.fffoodspoilageandpreservation.config.ServerConfig;
import com.bratedex.fffoodspoilageandpreservation.data.ModDataComponents;
import com.bratedex.fffoodspoilageandpreservation.data.SpoilageComponent;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Static utility for the spoilage core.
 */
public final class SpoilageHelper {
    /**
     * Keyed by the text left of '=' in each rate override entry: a plain item id, or a
     * '#'-prefixed tag id that itemRateMultiplier matches as an item tag.
     */
    private static final Map<String, Double>           RATE_OVERRIDE_CACHE = new HashMap<>();
    /**
     * Same key scheme as the rate cache, mapping to the item id used as the rotten replacement.
     */
    private static final Map<String, ResourceLocation> ROTTEN_OVERRIDE_CACHE = new HashMap<>();
    /**
     * Filled by parseItemOrTagList from '#'-prefixed never-spoil entries; canSpoil rejects any
     * stack in one of these tags.
     */
    private static final List<TagKey<Item>> NEVER_SPOIL_TAGS = new ArrayList<>();
    private static final List<Item>         NEVER_SPOIL_ITEMS = new ArrayList<>();
    /**
     * Raw item tags and items drive only the raw-food debuff roll in applyEatEffects, not the
     * spoil rate.
     */
    private static final List<TagKey<Item>> RAW_TAGS = new ArrayList<>();
    private static final List<Item>         RAW_ITEMS = new ArrayList<>();
    /**
     * Set only after a full build with the config loaded, so a failed early call leaves it false
     * and the next call retries.
     */
    private static boolean cachesBuilt = false;

    private SpoilageHelper() {}

    /**
     * Clears every cache and the flag together under the same lock as ensureCaches, so the next
     * lookup rebuilds everything from the current config rather than mixing old and new entries.
     */
    public static synchronized void invalidateCaches() {
        cachesBuilt = false;
        RATE_OVERRIDE_CACHE.clear();
        ROTTEN_OVERRIDE_CACHE.clear();
        NEVER_SPOIL_TAGS.clear();
        NEVER_SPOIL_ITEMS.clear();
        RAW_TAGS.clear();
        RAW_ITEMS.clear();
    }

    /**
     * Builds every cache once; while the config spec is not loaded it returns without setting the
     * flag, so a later call retries and callers meanwhile see empty lists and no overrides.
     * Synchronized, as client tooltips and server ticks may both build them in single-player.
     */
    private static synchronized void ensureCaches() {
        if (cachesBuilt) return;
        if (!ServerConfig.SPEC.isLoaded()) return;

        parseItemOrTagList(ServerConfig.NEVER_SPOIL.get(), NEVER_SPOIL_ITEMS, NEVER_SPOIL_TAGS);
        parseItemOrTagList(ServerConfig.RAW_ITEMS_OR_TAGS.get(), RAW_ITEMS, RAW_TAGS);

        for (String entry : ServerConfig.RATE_OVERRIDES.get()) {
            int eq = entry.indexOf('=');
            // An entry with no '=' or with '=' as its first character has no key and is skipped;
            // for "#c:x=0.5" the key is "#c:x".
            if (eq <= 0) continue;
            String key = entry.substring(0, eq).trim();
            try {
                double mult = Double.parseDouble(entry.substring(eq + 1).trim());
                RATE_OVERRIDE_CACHE.put(key, mult);
            } catch (NumberFormatException ignored) {}
        }
        for (String entry : ServerConfig.ROTTEN_OVERRIDES.get()) {
            int eq = entry.indexOf('=');
            if (eq <= 0) continue;
            String key = entry.substring(0, eq).trim();
            ResourceLocation val = ResourceLocation.tryParse(entry.substring(eq + 1).trim());
            // Unparseable replacement ids are skipped, so createRottenReplacement falls through to
            // the tag pass or the global replacement.
            if (val != null) ROTTEN_OVERRIDE_CACHE.put(key, val);
        }
        cachesBuilt = true;
    }

    private static void parseItemOrTagList(List<? extends String> entries,
                                           List<Item> items, List<TagKey<Item>> tags) {
        // Entries beginning with '#' become item tag keys, everything else is looked up as an item
        // id; blank, null or unparseable entries are skipped.
        if (entries == null) return;
        for (String raw : entries) {
            if (raw == null) continue;
            String entry = raw.trim();
            if (entry.isEmpty()) continue;
            if (entry.startsWith("#")) {
                ResourceLocation id = ResourceLocation.tryParse(entry.substring(1).trim());
                if (id != null) tags.add(TagKey.create(Registries.ITEM, id));
            } else {
                ResourceLocation id = ResourceLocation.tryParse(entry);
                if (id != null) {
                    Item item = BuiltInRegistries.ITEM.get(id);
                    // An unknown id resolves to air in the item registry, so air is used as the
                    // not-found marker and never added.
                    if (item != Items.AIR) items.add(item);
                }
            }
        }
    }

    public static boolean isFood(ItemStack stack) {
        // A stack counts as food only when it is non-empty and carries the vanilla FOOD component;
        // the spoil checks below all start from this.
        return !stack.isEmpty() && stack.get(DataComponents.FOOD) != null;
    }

    public static boolean canSpoil(ItemStack stack) {
        // The global switch and the food test come before the cache build, so disabled or non-food
        // stacks never trigger parsing.
        if (!ServerConfig.ENABLED.get() || !isFood(stack)) return false;
        ensureCaches();
        Item item = stack.getItem();
        if (NEVER_SPOIL_ITEMS.contains(item)) return false;
        for (TagKey<Item> tag : NEVER_SPOIL_TAGS) if (stack.is(tag)) return false;
        return true;
    }

    public static boolean isRaw(ItemStack stack) {
        ensureCaches();
        // The exact item list is checked before any tag, and the first hit returns.
        if (RAW_ITEMS.contains(stack.getItem())) return true;
        for (TagKey<Item> tag : RAW_TAGS) if (stack.is(tag)) return true;
        return false;
    }

    public static ResourceLocation findApplyModifier(ItemStack ingredient, HolderLookup.Provider lookup) {
        return ModifierLookup.findApply(ingredient, lookup);
    }

    public static ResourceLocation findRemoveModifier(ItemStack ingredient, HolderLookup.Provider lookup) {
        return ModifierLookup.findRemove(ingredient, lookup);
    }

    public static int stageCount() {
        List<? extends String> names = ServerConfig.STAGE_NAMES.get();
        List<? extends Integer> durs = ServerConfig.STAGE_DURATIONS_TICKS.get();
        // Names and durations are separate lists; only indices present in both count, so with 4
        // names and 3 durations there are 3 stages.
        return Math.min(names.size(), durs.size());
    }

    public static long stageDuration(int stage) {
        List<? extends Integer> durs = ServerConfig.STAGE_DURATIONS_TICKS.get();
        // An index outside the duration list falls back to 1200 ticks rather than throwing.
        if (stage < 0 || stage >= durs.size()) return 1200L;
        // Floored at 1 so a configured zero or negative duration still takes a tick; advance's
        // stage loop and the remaining-time division both rely on a positive length.
        return Math.max(1, durs.get(stage));
    }

    public static String stageName(int stage) {
        List<? extends String> names = ServerConfig.STAGE_NAMES.get();
        if (stage < 0 || stage >= names.size()) return "Unknown";
        return names.get(stage);
    }

    public static double itemRateMultiplier(ItemStack stack) {
        ensureCaches();
        // An exact item-id override wins; only when none exists are the '#' tag keys tried,
        // returning the first tag the stack matches in map iteration order.
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (key != null) {
            Double m = RATE_OVERRIDE_CACHE.get(key.toString());
            if (m != null) return m;
        }
        for (Map.Entry<String, Double> e : RATE_OVERRIDE_CACHE.entrySet()) {
            if (e.getKey().startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.tryParse(e.getKey().substring(1));
                if (tagId != null && stack.is(TagKey.create(Registries.ITEM, tagId))) {
                    return e.getValue();
                }
            }
        }
        // With no matching override the item spoils at the unmodified rate; a value of 0 or below
        // makes advance stop progress entirely.
        return 1.0;
    }

    public static double modifierRateMultiplier(SpoilageComponent comp) {
        return modifierRateMultiplier(comp, null);
    }

    public static double modifierRateMultiplier(SpoilageComponent comp, HolderLookup.Provider lookup) {
        if (comp == null) return 1.0;
        double mult = 1.0;
        for (ResourceLocation id : comp.modifiers()) {
            // Modifier ids with no definition found are skipped and count as 1; two modifiers with
            // 0.5 and 0.8 give 0.4.
            ModifierDef def = ModifierLookup.def(lookup, id).orElse(null);
            if (def != null) mult *= def.rateMultiplier();
        }
        return mult;
    }

    public static double ambientRateMultiplier(Level level, double biomeTemp) {
        if (!ServerConfig.TEMPERATURE_ENABLED.get()) return 1.0;
        // The freeze test runs first, so if the thresholds overlap a temperature inside both
        // ranges gets the cold factor.
        if (biomeTemp <= ServerConfig.FREEZE_THRESHOLD.get()) {
            return ServerConfig.COLD_RATE_BONUS.get();
        } else if (biomeTemp >= ServerConfig.THAW_THRESHOLD.get()) {
            return ServerConfig.HOT_RATE_BONUS.get();
        }
        // Temperatures strictly between the two thresholds leave the rate unchanged.
        return 1.0;
    }

    // --- dual-axis thermal (Cold Sweat ↔ biome fallback) -----------------

    /** Raw biome base temperature. Fallback axis (world containers, no-CS). */
    public static double getBiomeTemperature(Level level, BlockPos pos) {
        // Without a level or position there is no biome to read, so a fixed 0.8 is returned.
        if (level == null || pos == null) return 0.8D;
        net.minecraft.world.level.biome.Biome biome = level.getBiome(pos).value();
        return biome.getBaseTemperature();
    }

    /**
     * Player-inventory temperature: Cold Sweat body temperature when the mod
     * is present, else the biome temperature.
     */
    public static double resolvePlayerInventoryTemperature(Player player) {
        if (player == null) return 0.8D;
        // A null body temperature from ColdSweatCompat means none is available, and the biome at
        // the player's block is used instead.
        Double body = ColdSweatCompat.getBodyTemperature(player);
        if (body != null) return body;
        return getBiomeTemperature(player.level(), player.blockPosition());
    }

    /** World-container temperature: Cold Sweat value when present, else biome. */
    public static double resolveContainerTemperature(Level level, BlockPos pos) {
        Double cs = ColdSweatCompat.getContainerTemperature(level, pos);
        if (cs != null) return cs;
        return getBiomeTemperature(level, pos);
    }

    public static double resolveTemperature(Player player, Level level, BlockPos pos) {
        if (player != null) return resolvePlayerInventoryTemperature(player);
        return resolveContainerTemperature(level, pos);
    }

    /** Player-inventory ambient multiplier (uses body-temp thresholds when CS present). */
    public static double resolvePlayerAmbientMultiplier(Player player) {
        if (!ServerConfig.TEMPERATURE_ENABLED.get() || player == null) return 1.0;
        double temp = resolvePlayerInventoryTemperature(player);
        // When a body temperature exists it is compared with the body thresholds; otherwise the
        // biome reading goes through the biome thresholds in ambientRateMultiplier.
        if (ColdSweatCompat.getBodyTemperature(player) != null) {
            if (temp <= ServerConfig.BODY_FREEZE_THRESHOLD.get())
                return ServerConfig.COLD_RATE_BONUS.get();
            if (temp >= ServerConfig.BODY_THAW_THRESHOLD.get())
                return ServerConfig.HOT_RATE_BONUS.get();
            return 1.0;
        }
        return ambientRateMultiplier(player.level(), temp);
    }

    /** World-container ambient multiplier, derived from the container temperature. */
    public static double resolveContainerAmbientMultiplier(Level level, BlockPos pos) {
        if (!ServerConfig.TEMPERATURE_ENABLED.get()) return 1.0;
        // The container temperature may come from ColdSweatCompat, yet it is always judged against
        // the biome thresholds, never the body ones.
        return ambientRateMultiplier(level, resolveContainerTemperature(level, pos));
    }

    /** Dispatcher: player-inventory axis if player present, else world container. */
    public static double resolveAmbientMultiplier(Player player, BlockPos pos) {
        // Without a player the container path is taken with no level, so only the position is
        // available for the temperature lookup.
        if (player != null) return resolvePlayerAmbientMultiplier(player);
        return resolveContainerAmbientMultiplier(null, pos);
    }

    /** Result of resolving where an item is, for attribution purposes. */
    public record SpoilLocation(double containerRate, double ambient, String containerId, boolean worldContainer) {}

    /** Identify the open world container and its rate + position. */
    public record OpenContainer(double rate, BlockPos pos, String containerId) {}

    /**
     * Casts a 5-block block ray from the player; on a miss, or with no level, the result is the
     * default container rate under id "container" at the player's own block.
     */
    public static OpenContainer identifyOpenContainer(Player player) {
        double rate = cfgContainerRateDefault();
        String id = "container";
        BlockPos look = player.blockPosition();
        if (player.level() == null) return new OpenContainer(rate, look, id);
        net.minecraft.world.phys.HitResult hit =
                player.pick(5.0D, 0.0F, false);
        if (hit.getType() != net.minecraft.world.phys.HitResult.Type.BLOCK)
            return new OpenContainer(rate, look, id);
        BlockPos bp = ((net.minecraft.world.phys.BlockHitResult) hit).getBlockPos();
        net.minecraft.world.level.block.state.BlockState state = player.level().getBlockState(bp);
        // The registry id string is needed for blocks matched by name rather than by a Blocks
        // constant, such as the icebox, boiler and any id containing "shulker_box".
        String blockId = state.getBlock().builtInRegistryHolder().key().location().toString();
        look = bp;
        // Branches are tried top to bottom; a hit block matching none of them keeps the default
        // rate and "container" id but reports the hit position.
        if (state.is(Blocks.BARREL)) { rate = cfgBarrelRate(); id = "barrel"; }
        else if (state.is(Blocks.ENDER_CHEST)) { rate = cfgEnderChestRate(); id = "ender_chest"; }
        else if (blockId.equals("coldsweat:icebox")) { rate = cfgContainerRateDefault(); id = "icebox"; }
        else if (blockId.equals("coldsweat:boiler")) { rate = cfgContainerRateDefault(); id = "boiler"; }
        else if (state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST)
                || blockId.contains("shulker_box")
                || state.is(Blocks.HOPPER) || state.is(Blocks.DROPPER) || state.is(Blocks.DISPENSER)) {
            rate = cfgContainerRateDefault(); id = "chest";
        }
        return new OpenContainer(rate, look, id);
    }

    /** Resolve which container rate + ambient an item is actually subject to,
     *  based on whether a world container (by slot membership) is open. */
    public static SpoilLocation resolveSpoilLocation(Player player, ItemStack stack) {
        // Both inventory values are computed up front because every inventory return below shares
        // them.
        double invRate = displayPlayerInventoryRate();
        double invAmbient = displayPlayerAmbient(player);
        if (player == null || stack == null || stack.isEmpty()) {
            return new SpoilLocation(invRate, invAmbient, "inventory", false);
        }

        boolean inWorldSlot = false;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null) {
            for (Slot slot : menu.slots) {
                // Compared by identity, so only the slot holding this exact stack object counts,
                // not another equal stack elsewhere in the menu.
                if (slot.getItem() == stack) {
                    // the slot's owning container decides, not what is targeted
                    if (slot.container instanceof Inventory) {
                        return new SpoilLocation(invRate, invAmbient, "inventory", false);
                    }
                    inWorldSlot = true;
                    break;
                }
            }
        }
        // A stack not found in any slot of the open menu, including when no menu is open, is
        // treated as inventory.
        if (!inWorldSlot) {
            return new SpoilLocation(invRate, invAmbient, "inventory", false);
        }

        OpenContainer open = identifyOpenContainer(player);
        double ambient = 1.0;
        // Ambient stays 1.0 if the config is not loaded yet or the container temperature lookup
        // throws, so a tooltip still gets a value.
        try { if (ServerConfig.SPEC.isLoaded()) ambient = resolveContainerAmbientMultiplier(player.level(), open.pos()); }
        catch (Exception ignored) {}
        // The rate and id come from the targeted block, while the choice of this branch came from
        // slot membership above.
        return new SpoilLocation(open.rate(), ambient, open.containerId(), true);
    }

    private static double cfgBarrelRate(){
        return cfgDouble(ServerConfig.BARREL_RATE, 0.60); }
    private static double cfgEnderChestRate(){
        return cfgDouble(ServerConfig.ENDER_CHEST_RATE, 0.0); }
    private static double cfgContainerRateDefault(){
        return cfgDouble(ServerConfig.DEFAULT_CONTAINER_RATE, 0.90); }
    /**
     * Returns the fallback both before the config is loaded and if reading the value throws; ender
     * chests fall back to 0, so they stop spoilage unless configured.
     */
    private static double cfgDouble(ModConfigSpec.DoubleValue value, double fallback) {
        try { if (!ServerConfig.SPEC.isLoaded()) return fallback; return value.get(); }
        catch (Exception e) { return fallback; }
    }

    // --- component ops ---------------------------------------------------

    public static SpoilageComponent ensureComponent(ItemStack stack, long gameTime) {
        // Non-spoilable stacks get no component; a spoilable stack seen for the first time is
        // stamped with the current game time, so elapsed time counts from that moment.
        if (!canSpoil(stack)) return null;
        SpoilageComponent existing = stack.get(ModDataComponents.SPOILAGE.get());
        if (existing != null) return existing;
        SpoilageComponent fresh = SpoilageComponent.fresh(gameTime);
        stack.set(ModDataComponents.SPOILAGE.get(), fresh);
        return fresh;
    }

    public static boolean advance(ItemStack stack, Level level, double containerRate, double ambientMult) {
        // Progress is only written on the server side; client code uses estimatedProgressTicks
        // instead.
        if (level == null || level.isClientSide || !ServerConfig.ENABLED.get()) return false;
        if (!canSpoil(stack)) return false;
        long gameTime = level.getGameTime();
        SpoilageComponent comp = ensureComponent(stack, gameTime);
        if (comp == null) return false;
        double itemMult = itemRateMultiplier(stack);
        // With a zero or negative item multiplier only the timestamp moves forward, so no backlog
        // of elapsed time is applied if the override is later raised.
        if (itemMult <= 0.0) {
            // The component is rewritten only when the time actually changed, avoiding a redundant
            // set each tick.
            if (comp.lastGameTime() != gameTime) {
                stack.set(ModDataComponents.SPOILAGE.get(), comp.withLastGameTime(gameTime));
            }
            return false;
        }
        long delta = gameTime - comp.lastGameTime();
        // Zero or negative elapsed time means this tick was already processed, or the clock went
        // back; nothing changes.
        if (delta <= 0) return false;
        double effectiveRate = containerRate * itemMult
                * modifierRateMultiplier(comp, level.registryAccess()) * ambientMult;
        // The fractional part is truncated: 100 elapsed ticks at 0.9 × 1 × 1 × 1 give 90 effective
        // ticks, while 1 tick at 0.9 gives 0.
        long effectiveTicks = (long) (delta * effectiveRate);
        if (effectiveTicks <= 0) {
            // Even with no whole tick gained the timestamp is advanced, so the next call measures
            // from now.
            stack.set(ModDataComponents.SPOILAGE.get(), comp.withLastGameTime(gameTime));
            return false;
        }
        int prevStage = comp.stage();
        int stage = prevStage;
        long progress = comp.progressTicks() + effectiveTicks;
        int maxStage = stageCount() - 1;
        // Carries overflow across stages: durations 100, 200, 300 with stage 0 at 80 plus 250
        // gives 330, then stage 1 at 230, then stage 2 at 30, stopping at the last stage.
        while (stage < maxStage && progress >= stageDuration(stage)) {
            progress -= stageDuration(stage);
            stage++;
        }
        if (stage >= maxStage) {
            // On the last stage progress is capped at that stage's duration, which is exactly the
            // fully-spoiled condition isFullySpoiled tests.
            if (progress >= stageDuration(maxStage)) progress = stageDuration(maxStage);
            stage = maxStage;
        }
        SpoilageComponent updated = comp.withProgress(stage, progress, gameTime);
        stack.set(ModDataComponents.SPOILAGE.get(), updated);
        if (stage != prevStage) {
            // Posted after the stack is updated, so listeners see the new component alongside the
            // previous and new stage numbers.
            NeoForge.EVENT_BUS.post(new SpoilageStageAdvancedEvent(stack, updated, prevStage, stage));
        }
        return true;
    }

    /**
     * Defaults the ambient factor to 1.0 for callers that have no temperature context.
     */
    public static boolean advance(ItemStack stack, Level level, double containerRate) {
        return advance(stack, level, containerRate, 1.0);
    }

    public static boolean isFullySpoiled(SpoilageComponent comp) {
        if (comp == null) return false;
        int max = stageCount() - 1;
        // Matches the cap in advance: fully spoiled means on the final stage with progress at or
        // beyond its duration.
        return comp.stage() >= max && comp.progressTicks() >= stageDuration(max);
    }

    public static double combinedSpoilRate(ItemStack stack, SpoilageComponent comp,
                                            double containerRate, double ambientMult) {
        return combinedSpoilRate(stack, comp, containerRate, ambientMult, null);
    }

    public static double combinedSpoilRate(ItemStack stack, SpoilageComponent comp,
                                            double containerRate, double ambientMult,
                                            HolderLookup.Provider lookup) {
        // Container rate and ambient factor are clamped to at least 0; the item and modifier
        // factors are used as computed.
        return Math.max(0D, containerRate)
                * itemRateMultiplier(stack)
                * modifierRateMultiplier(comp, lookup)
                * Math.max(0D, ambientMult);
    }

    // --- player-inventory display helpers --------------------------------

    public static double displayPlayerInventoryRate(){
        // Before the config loads, or if reading it throws, the inventory rate shows as 1.0.
        try { if(!ServerConfig.SPEC.isLoaded()) return 1.0; return ServerConfig.PLAYER_INVENTORY_RATE.get(); }
        catch(Exception e){ return 1.0; }
    }

    public static double displayPlayerAmbient(Player player) {
        try { if(player==null || !ServerConfig.SPEC.isLoaded()) return 1.0; return resolvePlayerAmbientMultiplier(player); }
        catch(Exception e){ return 1.0; }
    }

    public static long estimatedProgressTicks(ItemStack stack, SpoilageComponent comp, Level level,
                                               double containerRate, double ambientMult) {
        if (comp == null) return 0;
        // Server-side or with no level the stored progress is exact and returned unchanged.
        if (level == null || !level.isClientSide) return comp.progressTicks();
        // On the client the stored value is only as fresh as the last server sync, so the elapsed
        // game time since lastGameTime is projected forward at the current combined rate.
        long elapsed = level.getGameTime() - comp.lastGameTime();
        if (elapsed <= 0) return comp.progressTicks();
        double rate = combinedSpoilRate(stack, comp, containerRate, ambientMult, level.registryAccess());
        long estimated = comp.progressTicks() + (long) (elapsed * rate);
        long cap = stageDuration(comp.stage());
        // Capped at the current stage's duration, so the estimate never runs into the next stage
        // before the server advances it; with duration 1200, progress 1000, 400 elapsed ticks at
        // 0.75 gives 1300, shown as 1200.
        if (cap > 0) estimated = Math.min(estimated, cap);
        return Math.max(0, estimated);
    }

    public static long estimatedProgressTicks(ItemStack stack, SpoilageComponent comp, Level level, double rateHint) {
        return estimatedProgressTicks(stack, comp, level, rateHint, 1.0);
    }

    public static long remainingWorldTicksInStage(ItemStack stack, SpoilageComponent comp, Level level,
                                                   double containerRate, double ambientMult) {
        if (comp == null) return 0L;
        long progress = estimatedProgressTicks(stack, comp, level, containerRate, ambientMult);
        // Remaining work is the stage duration minus the estimated progress, floored at 0.
        long remainProgress = Math.max(0L, stageDuration(comp.stage()) - progress);
        double rate = combinedSpoilRate(stack, comp, containerRate, ambientMult, level != null ? level.registryAccess() : null);
        // A rate at or near zero means the stage will never finish; -1 signals that instead of
        // dividing.
        if (rate <= 1.0e-9D) return -1L;
        // Converts remaining progress into world ticks: 300 progress left at rate 0.6 needs 500
        // ticks, rounded up.
        return (long) Math.ceil(remainProgress / rate);
    }

    public static boolean matchesForHandEquip(ItemStack a, ItemStack b) {
        // Exact equality passes first; otherwise two stacks of the same item and count are
        // compared on copies with the spoilage component removed, so only differing spoil data
        // still counts as a match.
        if (ItemStack.matches(a, b)) return true;
        if (a.isEmpty() || b.isEmpty()) return false;
        if (a.getCount() != b.getCount() || !ItemStack.isSameItem(a, b)) return false;
        DataComponentType<SpoilageComponent> type = ModDataComponents.SPOILAGE.get();
        ItemStack left = a.copy();
        ItemStack right = b.copy();
        left.remove(type);
        right.remove(type);
        return ItemStack.isSameItemSameComponents(left, right);
    }

    public static boolean stageOrModifiersChanged(SpoilageComponent before, SpoilageComponent after) {
        // The same reference, including both null, counts as unchanged; exactly one null counts as
        // changed. Progress ticks and timestamps are ignored; only stage and modifier list matter.
        if (before == after) return false;
        if (before == null || after == null) return true;
        return before.stage() != after.stage() || !before.modifiers().equals(after.modifiers());
    }

    public static ItemStack createRottenReplacement(ItemStack original, Level level) {
        ensureCaches();
        ResourceLocation override = null;
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(original.getItem());
        // Replacement is chosen in order: exact item override, first matching '#' tag override,
        // the configured global replacement, then rotten flesh.
        if (key != null) override = ROTTEN_OVERRIDE_CACHE.get(key.toString());
        if (override == null) {
            for (Map.Entry<String, ResourceLocation> e : ROTTEN_OVERRIDE_CACHE.entrySet()) {
                if (e.getKey().startsWith("#")) {
                    ResourceLocation tagId = ResourceLocation.tryParse(e.getKey().substring(1));
                    if (tagId != null && original.is(TagKey.create(Registries.ITEM, tagId))) {
                        override = e.getValue();
                        break;
                    }
                }
            }
        }
        ResourceLocation id = override != null
                ? override
                : ResourceLocation.tryParse(ServerConfig.ROTTEN_REPLACEMENT.get());
        // An unparseable id or an id that resolves to air both end up as rotten flesh, so a result
        // item always exists.
        Item replacement = id != null ? BuiltInRegistries.ITEM.get(id) : Items.ROTTEN_FLESH;
        if (replacement == Items.AIR) replacement = Items.ROTTEN_FLESH;
        // The stack count is kept, so eight spoiled items become eight replacements.
        ItemStack result = new ItemStack(replacement, original.getCount());
        // If the replacement itself can spoil it starts fresh at the current time rather than
        // inheriting the old progress.
        if (level != null && canSpoil(result)) {
            result.set(ModDataComponents.SPOILAGE.get(), SpoilageComponent.fresh(level.getGameTime()));
        }
        return result;
    }

    // --- freshness-driven nutrition / saturation --------------------------
    // Both decay exponentially per spoilage stage by a configured factor,
    // each floored at a configured minimum factor.

    private static boolean cfgDecayNutrition(){ try{return !ServerConfig.SPEC.isLoaded() || ServerConfig.DECAY_NUTRITION.get();}catch(Exception e){return true;} }
    /**
     * The decay flags read true before the config loads, while the factors below fall back to
     * their own defaults, so tooltips still show decayed values.
     */
    private static boolean cfgDecaySaturation(){ try{return !ServerConfig.SPEC.isLoaded() || ServerConfig.DECAY_SATURATION.get();}catch(Exception e){return true;} }
    private static double cfgNutritionPerStage(){ try{return ServerConfig.SPEC.isLoaded()?ServerConfig.NUTRITION_PER_STAGE.get():0.80D;}catch(Exception e){return 0.80D;} }
    private static double cfgSaturationPerStage(){ try{return ServerConfig.SPEC.isLoaded()?ServerConfig.SATURATION_PER_STAGE.get():0.90D;}catch(Exception e){return 0.90D;} }
    private static double cfgMinNutritionFactor(){ try{return ServerConfig.SPEC.isLoaded()?ServerConfig.MIN_NUTRITION_FACTOR.get():0.05D;}catch(Exception e){return 0.05D;} }
    private static double cfgMinSaturationFactor(){ try{return ServerConfig.SPEC.isLoaded()?ServerConfig.MIN_SATURATION_FACTOR.get():0.00D;}catch(Exception e){return 0.00D;} }

    /**
     * The vanilla {@link DataComponents#FOOD} properties, adjusted for this
     * stack's spoilage stage when nutrition or saturation decay is enabled.
     * Stacks without a {@link SpoilageComponent} get the base properties
     * unchanged.
     */
    public static Optional<FoodProperties> effectiveFood(ItemStack stack) {
        FoodProperties base = stack.get(DataComponents.FOOD);
        // Stacks without a FOOD component return empty; callers treat that as not edible.
        if (base == null) return Optional.empty();
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        boolean decayNut = cfgDecayNutrition();
        boolean decaySat = cfgDecaySaturation();
        if (comp == null || (!decayNut && !decaySat)) {
            return Optional.of(base);
        }
        int stage = comp.stage();
        // Stage 0 and below are fresh, so the base properties are returned with no scaling.
        if (stage <= 0) return Optional.of(base);

        float nutrition = base.nutrition();
        float saturation = base.saturation();

        if (decayNut) {
            // The factor is the per-stage value raised to the stage: at 0.8 and stage 2 it is
            // 0.64, so nutrition 8 becomes 5.12 and rounds to 5.
            double factor = Math.pow(cfgNutritionPerStage(), stage);
            // The floor stops repeated multiplication from pushing values below the configured
            // minimum factor on late stages.
            factor = Math.max(cfgMinNutritionFactor(), factor);
            nutrition = (float) (nutrition * factor);
        }
        if (decaySat) {
            double factor = Math.pow(cfgSaturationPerStage(), stage);
            factor = Math.max(cfgMinSaturationFactor(), factor);
            saturation = (float) (saturation * factor);
        }
        // Saturation stays a float, but nutrition is rounded to the nearest integer here.
        int nut = Math.max(0, Math.round(nutrition)); // int, never fractional/negative

        // Only nutrition and saturation change; always-eat, eating time, the converts-to item and
        // effects are copied from the base.
        return Optional.of(new FoodProperties(nut, saturation, base.canAlwaysEat(),
                base.eatSeconds(), base.usingConvertsTo(), base.effects()));
    }

    // --- eat-time buff/debuff pool -------------------------------------------
    // Weighted selection from "effect;dur_ticks;amp;weight" entries, with
    // debug-only "applied" logging.

    public static void applyEatEffects(Player player, ItemStack stack, SpoilageComponent comp) {
        // Effects are rolled only on the server, so the player is never affected twice from both
        // sides.
        if (player.level().isClientSide) return; // pool application is server-side only

        int stages = stageCount(); // number of food spoilage stages
        boolean isFresh = comp != null && comp.stage() == 0;
        // Fresh means stage 0 and last stage means the final index; with one stage both can hold
        // for the same item.
        boolean isLastStage = comp != null && stages > 0 && comp.stage() >= stages - 1;

        if (isFresh && ServerConfig.FRESH_BUFFS_ENABLED.get()) {
            tryApplyFreshBuff(player, stack);
        }
        if (isLastStage && ServerConfig.NEAR_DEBUFFS_ENABLED.get()) {
            tryApplyNearDebuff(player);
        }
        // The raw roll does not depend on spoilage, so a raw, fresh item can trigger both a buff
        // and a debuff on one bite.
        if (isRaw(stack) && ServerConfig.RAW_DEBUFFS_ENABLED.get()) {
            tryApplyRawDebuff(player);
        }
    }

    private static void tryApplyFreshBuff(Player player, ItemStack stack) {
        double chance = ServerConfig.FRESH_BASE_CHANCE.get();
        // The chance grows with the decayed food values rather than the base ones; since stage is
        // 0 here they are normally equal.
        FoodProperties food = effectiveFood(stack).orElse(null);
        if (food != null) {
            chance += food.nutrition() * ServerConfig.FRESH_NUTRITION_FACTOR.get();
            chance += food.saturation() * ServerConfig.FRESH_SATURATION_FACTOR.get();
        }
        // Levels above the configured cap add nothing more: with a cap of 30, a level 50 player
        // counts as 30.
        int level = Math.min(player.experienceLevel, ServerConfig.FRESH_MAX_LEVEL.get());
        chance += level * ServerConfig.FRESH_LEVEL_FACTOR.get();
        // Capped at 1.0 so the comparison below is a sure hit rather than a value past certainty.
        chance = Math.min(1.0D, chance);

        if (java.util.concurrent.ThreadLocalRandom.current().nextDouble() < chance) {
            applyRandomEffect(player, ServerConfig.FRESH_BUFF_ENTRIES.get());
        }
    }

    private static void tryApplyNearDebuff(Player player) {
        double chance = ServerConfig.NEAR_BASE_CHANCE.get();
        int level = Math.min(player.experienceLevel, ServerConfig.NEAR_MAX_LEVEL.get());
        chance -= level * ServerConfig.NEAR_LEVEL_REDUCTION.get();
        // Higher levels lower the debuff chance, and the result is floored at 0 so it never goes
        // negative.
        chance = Math.max(0.0D, chance);

        if (java.util.concurrent.ThreadLocalRandom.current().nextDouble() < chance) {
            applyRandomEffect(player, ServerConfig.NEAR_DEBUFF_ENTRIES.get());
        }
    }

    private static void tryApplyRawDebuff(Player player) {
        if (java.util.concurrent.ThreadLocalRandom.current().nextDouble() < ServerConfig.RAW_BASE_CHANCE.get()) {
            applyRandomEffect(player, ServerConfig.RAW_DEBUFF_ENTRIES.get());
        }
    }

    /**
     * Each entry is "effectId;duration;amplifier;weight"; entries with fewer parts, an unknown
     * effect, unparseable numbers or a weight of 0 or less are skipped.
     */
    private static void applyRandomEffect(Player player, List<? extends String> entries) {
        if (entries == null || entries.isEmpty()) return;

        // Weighted selection.
        List<WeightedEffect> weighted = new ArrayList<>();
        int totalWeight = 0;
        for (String raw : entries) {
            String[] parts = raw.split(";");
            if (parts.length < 4) continue; // expects: effectId;duration_ticks;amplifier;weight
            ResourceLocation id = ResourceLocation.tryParse(parts[0].trim());
            if (id == null) continue;
            Optional<net.minecraft.core.Holder.Reference<net.minecraft.world.effect.MobEffect>> opt =
                    BuiltInRegistries.MOB_EFFECT.getHolder(id);
            if (opt.isEmpty()) continue;
            try {
                int duration = Integer.parseInt(parts[1].trim());
                int amplifier = Integer.parseInt(parts[2].trim());
                int weight = Integer.parseInt(parts[3].trim());
                if (weight <= 0) continue;
                weighted.add(new WeightedEffect(opt.get(), duration, amplifier, weight));
                totalWeight += weight;
            } catch (NumberFormatException ignored) {
            }
        }
        // If no entry survived parsing, nothing is applied.
        if (totalWeight <= 0 || weighted.isEmpty()) return;

        // Picks one entry in proportion to its weight: with weights 3 and 1 the roll is 0–3, so 0,
        // 1 and 2 land on the first entry and 3 on the second.
        int roll = java.util.concurrent.ThreadLocalRandom.current().nextInt(totalWeight);
        int acc = 0;
        for (WeightedEffect we : weighted) {
            acc += we.weight;
            if (roll < acc) {
                player.addEffect(new MobEffectInstance(we.effect, we.duration, we.amplifier));
                if (ServerConfig.DEBUG_LOGGING.get()) {
                    com.bratedex.fffoodspoilageandpreservation.FFFoodSpoilageAndPreservation.LOGGER.debug(
                            "Applied effect {} to {}", we.effect.getRegisteredName(), player.getName().getString());
                }
                // Only one effect is applied per call, even when several entries are listed.
                return;
            }
        }
    }

    /**
     * Holds one parsed pool entry, keeping the registry holder so the effect instance can be built
     * without a second lookup.
     */
    private record WeightedEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect,
                                  int duration, int amplifier, int weight) {}

    // --- temperature-driven auto freeze/thaw ------------------------------
    // All modifier reads/writes go through the lookup-aware ModifierLookup
    // paths.

    public record TempPhase(boolean frozen, boolean active, int percent) {}

    /**
     * Phase chip state for the inventory tooltip: whether the item is frozen,
     * whether the current temperature is driving a freeze/thaw, and the
     * progress percent toward it.
     */
    public static TempPhase resolveTempPhase(Player player, ItemStack stack, Level level) {
        // A null result means no phase chip; an empty stack or missing level gives none.
        if (stack == null || stack.isEmpty() || level == null) return null;
        if (!ServerConfig.SPEC.isLoaded()) return resolveTempPhaseUnloaded(stack, level);
        if (!ServerConfig.TEMPERATURE_ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) return null;
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        if (comp == null) return null;
        RegistryAccess lookup = level.registryAccess();
        boolean frozen = hasAutoTemperatureModifier(comp, lookup);
        // Already frozen counts as applicable; otherwise any auto-freeze modifier that either
        // would apply or whose definition accepts this food makes the chip appear.
        boolean applicable = frozen;
        if (!frozen) {
            for (ResourceLocation id : ModifierLookup.autoFreezeIds(lookup)) {
                if (ModifierLookup.wouldApply(comp, id, lookup, stack)
                        || ModifierLookup.def(lookup, id).map(d -> d.allowsFood(stack)).orElse(false)) {
                    applicable = true;
                    break;
                }
            }
        }
        if (!applicable && !frozen) return null;
        SpoilLocation loc = resolveSpoilLocation(player, stack);
        // Body-scale thresholds are used only when the item is in the player's own inventory and a
        // body temperature is available.
        boolean bodyScale = player != null && ColdSweatCompat.getBodyTemperature(player) != null && !loc.worldContainer();
        // A stack in a world slot reads the container temperature at the targeted block, matching
        // where resolveSpoilLocation said it is.
        double temp = loc.worldContainer()
                ? resolveContainerTemperature(level, player != null ? identifyOpenContainer(player).pos() : null)
                : resolvePlayerInventoryTemperature(player);
        double freezeAt = bodyScale
                ? ServerConfig.BODY_FREEZE_THRESHOLD.get() : ServerConfig.FREEZE_THRESHOLD.get();
        double thawAt = bodyScale
                ? ServerConfig.BODY_THAW_THRESHOLD.get() : ServerConfig.THAW_THRESHOLD.get();
        long need = frozen ? ServerConfig.THAW_DURATION_TICKS.get() : ServerConfig.FREEZE_DURATION_TICKS.get();
        // Frozen items show progress toward thawing when warm enough; unfrozen ones show progress
        // toward freezing when cold enough.
        boolean active = frozen ? temp >= thawAt : temp <= freezeAt;
        // A lastTempGameTime of 0 means no temperature tick yet, so the spoil timestamp is used as
        // the start.
        long lastTemp = comp.lastTempGameTime() == 0L ? comp.lastGameTime() : comp.lastTempGameTime();
        // Adds ticks elapsed since the last stored temperature tick, so the percent keeps moving
        // between server updates.
        long extra = active ? Math.max(0L, level.getGameTime() - lastTemp) : 0L;
        long progress = active ? comp.tempProgressTicks() + extra : 0L;
        // A non-positive requirement shows 0; otherwise 300 of 1200 ticks shows 25, capped at 100.
        int pct = need <= 0L ? 0 : (int) Math.min(100L, progress * 100L / need);
        return new TempPhase(frozen, active, pct);
    }

    // Phase fallback when the server config is not loaded yet: only the
    // frozen flag is reported; nothing is guessed for unfrozen items.
    private static TempPhase resolveTempPhaseUnloaded(ItemStack stack, Level level) {
        // Reports only whether an auto temperature modifier is present; active is false and the
        // percent is 0.
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        if (comp == null) return null;
        boolean frozen = hasAutoTemperatureModifier(comp, level.registryAccess());
        return new TempPhase(frozen, false, 0);
    }

    /** Temperature tick for an item in the player inventory. */
    public static void tickTemperaturePlayer(ItemStack stack, Level level, Player player) {
        // Body-scale thresholds apply whenever a body temperature is available, and inventory
        // items never get a forced freeze or thaw.
        double temp = resolvePlayerInventoryTemperature(player);
        boolean bodyScale = ColdSweatCompat.getBodyTemperature(player) != null;
        tickTemperature(stack, level, temp, bodyScale, false, false);
    }

    /** Temperature tick for an item in a world container (chest/shulker/etc). */
    public static void tickTemperatureContainer(ItemStack stack, Level level, BlockPos pos) {
        // An active icebox forces freezing and an active boiler forces thawing, regardless of the
        // temperature read below.
        ColdSweatCompat.ThermalDevice device = ColdSweatCompat.identifyThermalDevice(level, pos);
        boolean forceFreeze = device == ColdSweatCompat.ThermalDevice.ICEBOX_ACTIVE;
        boolean forceThaw = device == ColdSweatCompat.ThermalDevice.BOILER_ACTIVE;
        double temp = resolveContainerTemperature(level, pos);
        tickTemperature(stack, level, temp, false, forceFreeze, forceThaw);
    }

    // Core freeze/thaw accrual. forceFreeze/forceThaw bypass the
    // temperature-threshold check (used for an active icebox/boiler).
    public static void tickTemperature(ItemStack stack, Level level, double temp,
                                       boolean useBodyScale, boolean forceFreeze, boolean forceThaw) {
        // Both the temperature system and the modifier system must be on, since freezing works by
        // adding modifiers.
        if (!ServerConfig.TEMPERATURE_ENABLED.get() || !ServerConfig.MODIFIERS_ENABLED.get()) return;
        if (!canSpoil(stack)) return;
        SpoilageComponent comp = stack.get(ModDataComponents.SPOILAGE.get());
        if (comp == null) {
            // A spoilable stack first seen here gets its component now, so temperature time counts
            // from this tick.
            comp = ensureComponent(stack, level.getGameTime());
            if (comp == null) return;
        }
        long gameTime = level.getGameTime();
        long lastTemp = comp.lastTempGameTime() == 0L ? comp.lastGameTime() : comp.lastTempGameTime();
        // Elapsed time is floored at 0 so a clock moving backwards cannot lower stored progress.
        long delta = Math.max(0L, gameTime - lastTemp);
        double freezeAt = useBodyScale ? ServerConfig.BODY_FREEZE_THRESHOLD.get() : ServerConfig.FREEZE_THRESHOLD.get();
        double thawAt = useBodyScale ? ServerConfig.BODY_THAW_THRESHOLD.get() : ServerConfig.THAW_THRESHOLD.get();
        RegistryAccess lookup = level.registryAccess();
        // Auto-freeze and auto-thaw modifiers both count as frozen, so the branch below decides
        // between accruing a freeze and a thaw.
        boolean hasAutoFrozen = hasAutoTemperatureModifier(comp, lookup);

        if (!hasAutoFrozen) {
            // Accrue freeze progress only if at least one auto-freeze modifier
            // would apply to this stack.
            boolean applicable = false;
            for (ResourceLocation id : ModifierLookup.autoFreezeIds(lookup)) {
                if (ModifierLookup.wouldApply(comp, id, lookup, stack)) {
                    applicable = true;
                    break;
                }
            }
            // Cooling also requires an applicable modifier, so unsuitable food never accrues
            // freeze progress.
            boolean cooling = applicable && (forceFreeze || temp <= freezeAt);
            // Any tick spent outside the cold range resets progress to 0, so the freeze needs an
            // unbroken cold spell.
            long progress = cooling ? comp.tempProgressTicks() + delta : 0L;
            long need = ServerConfig.FREEZE_DURATION_TICKS.get();
            // A forced freeze completes at once; otherwise accrued progress must reach the
            // configured duration.
            if (applicable && (forceFreeze || (cooling && progress >= need))) {
                SpoilageComponent next = comp;
                for (ResourceLocation id : ModifierLookup.autoFreezeIds(lookup)) {
                    // Every auto-freeze modifier is passed through ModifierLookup.apply in turn,
                    // then the temperature progress is reset.
                    next = ModifierLookup.apply(next, id, lookup, stack);
                }
                stack.set(ModDataComponents.SPOILAGE.get(), next.withTempProgress(0L, gameTime));
            } else {
                // The stack is written even when nothing was applied, so the timestamp moves and
                // the next delta starts from this tick.
                stack.set(ModDataComponents.SPOILAGE.get(), comp.withTempProgress(progress, gameTime));
            }
        } else {
            boolean warming = forceThaw || temp >= thawAt;
            // Leaving the warm range resets thaw progress, so thawing also needs an unbroken warm
            // spell.
            long progress = warming ? comp.tempProgressTicks() + delta : 0L;
            long need = ServerConfig.THAW_DURATION_TICKS.get();
            if (forceThaw || (warming && progress >= need)) {
                SpoilageComponent next = comp;
                // Both auto-thaw and auto-freeze ids are stripped, removing every modifier that
                // marks the item as frozen.
                for (ResourceLocation id : ModifierLookup.autoThawIds(lookup)) {
                    next = next.withoutModifier(id);
                }
                for (ResourceLocation id : ModifierLookup.autoFreezeIds(lookup)) {
                    next = next.withoutModifier(id);
                }
                stack.set(ModDataComponents.SPOILAGE.get(), next.withTempProgress(0L, gameTime));
            } else {
                stack.set(ModDataComponents.SPOILAGE.get(), comp.withTempProgress(progress, gameTime));
            }
        }
    }

    // Whether this item currently carries any auto-freeze/auto-thaw
    // modifier.
    public static boolean hasAutoTemperatureModifier(SpoilageComponent comp, HolderLookup.Provider lookup) {
        // Any auto-freeze or auto-thaw id found on the component counts; a null component is never
        // frozen.
        if (comp == null) return false;
        for (ResourceLocation id : ModifierLookup.autoFreezeIds(lookup)) {
            if (comp.hasModifier(id)) return true;
        }
        for (ResourceLocation id : ModifierLookup.autoThawIds(lookup)) {
            if (comp.hasModifier(id)) return true;
        }
        return false;
    }
}
