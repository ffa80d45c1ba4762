/*
 * Declares the server-side settings for food spoilage as one NeoForge ModConfigSpec, grouping them
 * into nested sections. One shared builder receives every definition. Java runs static field
 * initializers and static blocks in source order, so each push/pop block around a run of fields
 * places those fields under that section's path. SPEC is built last and holds every value defined
 * before it. List entries are plain strings whose formats (id=value, semicolon-separated buff
 * rows, # tag prefixes) are only type-checked here, not parsed.
 */
package com.bratedex.fffoodspoilageandpreservation.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-side configuration.
 */
public class ServerConfig {

    /**
     * Declared before every definition so it already exists when the first field initializer calls
     * it. All push, comment and define calls go through this single builder, so their order of
     * execution decides where each key lands.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // -------------------------------------------------------------------------
    // General
    // -------------------------------------------------------------------------

    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Master toggle for food spoilage.")
            .define("enabled", true);

    /**
     * The range 1..200 bounds the scan interval: at 1 inventories are scanned every tick, and at
     * the maximum of 200 they are scanned once every 10 seconds (200 / 20).
     */
    public static final ModConfigSpec.IntValue UPDATE_INTERVAL_TICKS = BUILDER
            .comment(
                    "How often (in ticks) player inventories are scanned for spoilage updates.",
                    "Higher = better performance, lower = more accurate continuous spoilage.",
                    "Example: 20 = once per second."
            )
            .defineInRange("updateIntervalTicks", 20, 1, 200);

    // -------------------------------------------------------------------------
    // Stages
    // -------------------------------------------------------------------------

    static {
        // Opens the "stages" section, so the four list and string values below are stored as
        // stages.names, stages.durationsTicks and so on. It must run before those field
        // initializers and stay balanced by the pop further down.
        BUILDER.push("stages");
    }

    /**
     * Uses defineList rather than defineListAllowEmpty, so an empty list is rejected and at least
     * one stage always exists. The () -> "" supplier gives the starting value for a newly added
     * entry. The validator accepts an element only when it is a String.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STAGE_NAMES = BUILDER
            .comment(
                    "Display names for each spoilage stage (index 0 = freshest).",
                    "Number of entries defines the number of stages.",
                    "Example: [\"Fresh\", \"Good\", \"Stale\", \"Rotting\", \"Rotten\"]"
            )
            .defineList(
                    "names",
                    List.of("Fresh", "Good", "Stale", "Rotting", "Rotten"),
                    () -> "",
                    o -> o instanceof String
            );

    /**
     * Nothing in this spec ties this list's length to the names list; the two are separate values.
     * The defaults add up to 1200 + 2400 + 3600 + 2400 + 2400 = 12000 ticks, which is 10 minutes
     * from fresh to the end of the last stage.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> STAGE_DURATIONS_TICKS = BUILDER
            .comment(
                    "Duration of each stage in ticks (must match length of stage names).",
                    "20 ticks = 1 second. Defaults match design: 1, 2, 3, 2, 2 minutes.",
                    "Example: 1200 = 1 minute."
            )
            .defineList(
                    "durationsTicks",
                    List.of(1200, 2400, 3600, 2400, 2400),
                    () -> 0,
                    o -> o instanceof Integer
            );

    /**
     * Stored as a raw string rather than a registry reference, so a mistyped id is not caught by
     * this spec.
     */
    public static final ModConfigSpec.ConfigValue<String> ROTTEN_REPLACEMENT = BUILDER
            .comment(
                    "Default item id to convert fully spoiled food into.",
                    "Per-item / per-tag overrides take priority (see rottenOverrides).",
                    "Example: minecraft:rotten_flesh"
            )
            .define("rottenReplacement", "minecraft:rotten_flesh");

    /**
     * Empty by default and allowed to stay empty, in which case the rottenReplacement value above
     * is the only replacement. Each entry is accepted as long as it is a String; the id=item split
     * is not checked here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ROTTEN_OVERRIDES = BUILDER
            .comment(
                    "Per-item or per-tag replacement when fully spoiled. Format: id_or_tag=item_id",
                    "Prefix tags with #. Example: minecraft:bread=minecraft:rotten_flesh, #c:foods/fruit=minecraft:poisonous_potato"
            )
            .defineListAllowEmpty(
                    "rottenOverrides",
                    List.of(),
                    () -> "",
                    o -> o instanceof String
            );

    static {
        // Closes "stages" so the next section starts again from the root path.
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Decay
    // -------------------------------------------------------------------------

    static {
        // Opens "nutritionDecay"; the two toggles and four factors below live under this path.
        BUILDER.push("nutritionDecay");
    }

    public static final ModConfigSpec.BooleanValue DECAY_NUTRITION = BUILDER
            .comment("Reduce nutrition (hunger restored) as the food advances through stages.")
            .define("decayNutrition", true);

    public static final ModConfigSpec.BooleanValue DECAY_SATURATION = BUILDER
            .comment("Reduce saturation modifier as the food advances through stages.")
            .define("decaySaturation", true);

    /**
     * With the default 0.8, compounding gives 0.8^4 ≈ 0.41 at stage 4, the last of the five
     * default stages, which is still above the 0.05 floor. A value of 1.0 leaves nutrition
     * unchanged at every stage.
     */
    public static final ModConfigSpec.DoubleValue NUTRITION_PER_STAGE = BUILDER
            .comment(
                    "Compounding nutrition multiplier applied per stage advanced (0.8 = −20% per stage).",
                    "Stage 0 = 100%, stage 1 = 80%, stage 2 = 64%, etc."
            )
            .defineInRange("nutritionPerStage", 0.80, 0.0, 1.0);

    /**
     * At the default 0.9, stage 4 keeps 0.9^4 ≈ 0.66 of the saturation modifier.
     */
    public static final ModConfigSpec.DoubleValue SATURATION_PER_STAGE = BUILDER
            .comment("Compounding saturation multiplier applied per stage advanced (0.9 = −10% per stage).")
            .defineInRange("saturationPerStage", 0.90, 0.0, 1.0);

    /**
     * A floor of 0.05 only matters once the compounded factor drops below it. At 0.8 per stage
     * that happens after 14 stages (0.8^14 ≈ 0.044), which is more than the default five stages
     * reach.
     */
    public static final ModConfigSpec.DoubleValue MIN_NUTRITION_FACTOR = BUILDER
            .comment("Floor for the nutrition multiplier (never goes below this).")
            .defineInRange("minNutritionFactor", 0.05, 0.0, 1.0);

    /**
     * The default floor of 0.0 puts no lower limit on the saturation factor.
     */
    public static final ModConfigSpec.DoubleValue MIN_SATURATION_FACTOR = BUILDER
            .comment("Floor for the saturation multiplier (never goes below this).")
            .defineInRange("minSaturationFactor", 0.0, 0.0, 1.0);

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Item overrides
    // -------------------------------------------------------------------------

    static {
        // Opens "itemOverrides" for the never-spoil list and the per-item rate list.
        BUILDER.push("itemOverrides");
    }

    /**
     * Mixes plain item ids with #-prefixed tags in one list. Only the String type of each entry is
     * checked here, so a bad id or tag still passes validation.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NEVER_SPOIL = BUILDER
            .comment(
                    "Item ids or tags that never spoil.",
                    "Prefix tags with #. Defaults: golden foods, rotten flesh, chorus fruit."
            )
            .defineListAllowEmpty(
                    "neverSpoil",
                    List.of(
                            "minecraft:golden_apple",
                            "minecraft:enchanted_golden_apple",
                            "minecraft:golden_carrot",
                            "minecraft:rotten_flesh",
                            "minecraft:chorus_fruit",
                            "minecraft:honey_bottle",
                            "#c:foods/golden",
                            "#c:foods/honey",
                            "#fffoodspoilageandpreservation:never_spoil"
                    ),
                    () -> "",
                    o -> o instanceof String
            );

    /**
     * Each entry is one "id_or_tag=multiplier" string; the number after = is not parsed or
     * range-checked by this spec, unlike the container rates below.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RATE_OVERRIDES = BUILDER
            .comment(
                    "Per-item or per-tag spoil rate multipliers. Format: id_or_tag=multiplier",
                    "multiplier 0 = never spoil, 0.5 = half speed, 2.0 = double speed.",
                    "Defaults: dried kelp spoils 2× slower. Honey is in the never_spoil tag."
            )
            .defineListAllowEmpty(
                    "rateOverrides",
                    List.of("minecraft:dried_kelp=0.5"),
                    () -> "",
                    o -> o instanceof String
            );

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Container rates (built-in multipliers)
    // -------------------------------------------------------------------------

    static {
        // Opens "containers", which holds the location-based rate multipliers and the bundle tag
        // list.
        BUILDER.push("containers");
    }

    /**
     * The range 0..10 applies to every container rate in this section. As a multiplier, a rate of
     * 2.0 would halve the 1200-tick first stage to 600 ticks.
     */
    public static final ModConfigSpec.DoubleValue PLAYER_INVENTORY_RATE = BUILDER
            .comment(
                    "Spoil rate multiplier while food is in a player inventory (including hotbar).",
                    "Design default ambient is ~1.0; other containers are slower."
            )
            .defineInRange("playerInventoryRate", 1.0, 0.0, 10.0);

    public static final ModConfigSpec.DoubleValue DEFAULT_CONTAINER_RATE = BUILDER
            .comment(
                    "Fallback rate for generic containers (chests, hoppers, shulker boxes, etc.).",
                    "Design default: 0.9"
            )
            .defineInRange("defaultContainerRate", 0.9, 0.0, 10.0);

    /**
     * At 0.6, a 1200-tick stage takes 1200 / 0.6 = 2000 ticks while the food sits in a barrel.
     */
    public static final ModConfigSpec.DoubleValue BARREL_RATE = BUILDER
            .comment("Spoil rate multiplier for food inside barrels. Design default: 0.6")
            .defineInRange("barrelRate", 0.6, 0.0, 10.0);

    /**
     * Defaults to the bottom of the range, 0, which the setting's own text describes as fully
     * stopping spoilage.
     */
    public static final ModConfigSpec.DoubleValue ENDER_CHEST_RATE = BUILDER
            .comment("Spoil rate multiplier for food inside ender chests. 0 fully prevents spoilage.")
            .defineInRange("enderChestRate", 0.0, 0.0, 10.0);

    public static final ModConfigSpec.DoubleValue BUNDLE_RATE = BUILDER
            .comment(
                    "Spoil rate multiplier for food inside bundle-style containers",
                    "(vanilla bundles, backpacks, pouches detected via tags).",
                    "Design default: 0.8"
            )
            .defineInRange("bundleRate", 0.8, 0.0, 10.0);

    /**
     * Entries here are tags, each with a # prefix; they are stored as strings and checked only for
     * type.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BUNDLE_ITEM_TAGS = BUILDER
            .comment(
                    "Item tags that identify bundle / backpack / pouch items whose contents use bundleRate.",
                    "Also includes the vanilla bundle item by default via code.",
                    "Example: #curios:back, #accessories:belt, #c:pouches"
            )
            .defineListAllowEmpty(
                    "bundleItemTags",
                    List.of("#curios:back", "#accessories:belt", "#c:pouches", "#c:tools/bundle"),
                    () -> "",
                    o -> o instanceof String
            );

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Modifiers
    // -------------------------------------------------------------------------

    static {
        // Opens "modifiers". Its "enabled" key does not clash with the root-level "enabled"
        // because the two keys sit at different paths.
        BUILDER.push("modifiers");
    }

    public static final ModConfigSpec.BooleanValue MODIFIERS_ENABLED = BUILDER
            .comment(
                    "Enable the datapack modifier system (cured, candied, frozen, custom, etc.).",
                    "Modifier definitions live in data/<namespace>/fffoodspoilageandpreservation/modifier/."
            )
            .define("enabled", true);

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Temperature
    // -------------------------------------------------------------------------

    static {
        // Opens "temperature". It stays open across the nested "coldsweat" section and closes at
        // the second of the two consecutive pops.
        BUILDER.push("temperature");
    }

    public static final ModConfigSpec.BooleanValue TEMPERATURE_ENABLED = BUILDER
            .comment("Enable ambient temperature influence on spoil rate and automatic Frozen.")
            .define("enabled", true);

    /**
     * The default freeze point of 0.15 sits below the default thaw point of 0.5, leaving a band
     * from 0.15 to 0.5 where neither threshold is met. Each bound is range-checked on its own
     * (−10..10) and is not checked against the other.
     */
    public static final ModConfigSpec.DoubleValue FREEZE_THRESHOLD = BUILDER
            .comment(
                    "World / container ambient temperature (MC units) at or below which food can freeze.",
                    "Used for containers and biome fallback. Vanilla biomes ≈ −0.5…2.0. Example: 0.15"
            )
            .defineInRange("freezeThreshold", 0.15, -10.0, 10.0);

    /**
     * The upper bound of 72000 ticks is one hour (72000 / 20 = 3600 s).
     */
    public static final ModConfigSpec.IntValue FREEZE_DURATION_TICKS = BUILDER
            .comment(
                    "Ticks the food must stay at/below freeze threshold before auto-freeze modifiers apply.",
                    "Example: 6000 = 5 minutes."
            )
            .defineInRange("freezeDurationTicks", 6000, 1, 72000);

    public static final ModConfigSpec.DoubleValue THAW_THRESHOLD = BUILDER
            .comment("World / container ambient temperature (MC units) at or above which frozen food thaws.")
            .defineInRange("thawThreshold", 0.5, -10.0, 10.0);

    public static final ModConfigSpec.IntValue THAW_DURATION_TICKS = BUILDER
            .comment(
                    "Ticks the food must stay at/above thaw threshold before auto-thaw modifiers are removed.",
                    "Example: 2000 = 100 seconds."
            )
            .defineInRange("thawDurationTicks", 2000, 1, 72000);

    /**
     * The range 0..2 lets this value also speed spoilage in the cold if it is set above 1, even
     * though the default of 0.7 slows it.
     */
    public static final ModConfigSpec.DoubleValue COLD_RATE_BONUS = BUILDER
            .comment(
                    "Extra spoil-rate multiplier applied in cold environments (below freeze threshold).",
                    "Values < 1 slow spoilage. Example: 0.7"
            )
            .defineInRange("coldRateBonus", 0.7, 0.0, 2.0);

    /**
     * The range is wider than the cold bonus, up to 5× spoilage speed.
     */
    public static final ModConfigSpec.DoubleValue HOT_RATE_BONUS = BUILDER
            .comment(
                    "Extra spoil-rate multiplier applied in hot environments (above thaw threshold).",
                    "Values > 1 accelerate spoilage. Example: 1.4"
            )
            .defineInRange("hotRateBonus", 1.4, 0.0, 5.0);

    static {
        // Nested push: these keys resolve to temperature.coldsweat.*, so the section needs its own
        // pop before the one that closes "temperature".
        BUILDER.push("coldsweat");
    }

    /**
     * Range ±150 is checked independently of bodyThawThreshold; the defaults of −20 and 25 leave a
     * 45-point band where neither applies.
     */
    public static final ModConfigSpec.DoubleValue BODY_FREEZE_THRESHOLD = BUILDER
            .comment(
                    "Cold Sweat BODY temperature (−100…100) at or below which food in the player inventory freezes.",
                    "Only used when Cold Sweat is loaded. Example: −20"
            )
            .defineInRange("bodyFreezeThreshold", -20.0, -150.0, 150.0);

    public static final ModConfigSpec.DoubleValue BODY_THAW_THRESHOLD = BUILDER
            .comment(
                    "Cold Sweat BODY temperature (−100…100) at or above which Frozen food in the player inventory thaws.",
                    "Only used when Cold Sweat is loaded. Example: 25"
            )
            .defineInRange("bodyThawThreshold", 25.0, -150.0, 150.0);

    static {
        // Closes "coldsweat" only; the builder is back inside "temperature".
        BUILDER.pop();
    }

    static {
        // Closes "temperature", returning to the root before "freshBuffs" is pushed.
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Fresh buffs
    // -------------------------------------------------------------------------

    static {
        // Opens "freshBuffs"; its keys enabled, baseChance and maxLevel reuse names found in other
        // sections and stay distinct through the path.
        BUILDER.push("freshBuffs");
    }

    public static final ModConfigSpec.BooleanValue FRESH_BUFFS_ENABLED = BUILDER
            .comment("Chance for temporary positive effects when eating food that is still in the first stage.")
            .define("enabled", true);

    public static final ModConfigSpec.DoubleValue FRESH_BASE_CHANCE = BUILDER
            .comment("Base chance (0.0–1.0) to apply a random fresh buff.")
            .defineInRange("baseChance", 0.15, 0.0, 1.0);

    /**
     * With the defaults and food giving 6 nutrition and 7.2 saturation eaten at level 30, the
     * described additions total 0.15 + 0.06 + 0.144 + 0.06 = 0.414.
     */
    public static final ModConfigSpec.DoubleValue FRESH_NUTRITION_FACTOR = BUILDER
            .comment("Extra chance added per point of (effective) nutrition. Example: 0.01 * 8 = +8%.")
            .defineInRange("nutritionFactor", 0.01, 0.0, 0.1);

    public static final ModConfigSpec.DoubleValue FRESH_SATURATION_FACTOR = BUILDER
            .comment("Extra chance added per point of (effective) saturation.")
            .defineInRange("saturationFactor", 0.02, 0.0, 0.1);

    public static final ModConfigSpec.DoubleValue FRESH_LEVEL_FACTOR = BUILDER
            .comment("Extra chance added per player experience level (capped by maxLevel).")
            .defineInRange("levelFactor", 0.002, 0.0, 0.05);

    /**
     * With levelFactor 0.002, reaching this cap of 60 adds at most 0.12 to the chance.
     */
    public static final ModConfigSpec.IntValue FRESH_MAX_LEVEL = BUILDER
            .comment("Player levels above this no longer increase the fresh-buff chance.")
            .defineInRange("maxLevel", 60, 1, 1000);

    /**
     * The default weights 10, 5 and 8 sum to 23, so regeneration holds 10 of 23 shares, about 43%.
     * Each row is stored as one string; the four semicolon fields are not split or checked here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FRESH_BUFF_ENTRIES = BUILDER
            .comment(
                    "Weighted buff table. Format: effect_id;duration_ticks;amplifier;weight",
                    "Example: minecraft:regeneration;100;0;10  (Regeneration I for 5s, weight 10)"
            )
            .defineListAllowEmpty(
                    "buffs",
                    List.of(
                            "minecraft:regeneration;100;0;10",
                            "minecraft:absorption;200;0;5",
                            "minecraft:speed;200;0;8"
                    ),
                    () -> "",
                    o -> o instanceof String
            );

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Near-spoiled debuffs
    // -------------------------------------------------------------------------

    static {
        // Opens "nearSpoiledDebuffs"; its "debuffs" key does not collide with the one under
        // "rawDebuffs" because the paths differ.
        BUILDER.push("nearSpoiledDebuffs");
    }

    public static final ModConfigSpec.BooleanValue NEAR_DEBUFFS_ENABLED = BUILDER
            .comment("Chance for temporary negative effects when eating food in the final spoilage stage.")
            .define("enabled", true);

    public static final ModConfigSpec.DoubleValue NEAR_BASE_CHANCE = BUILDER
            .comment("Base chance (0.0–1.0) to apply a random near-spoiled debuff.")
            .defineInRange("baseChance", 0.35, 0.0, 1.0);

    /**
     * At or above the default maxLevel of 60, the reduction tops out at 0.004 × 60 = 0.24, leaving
     * 0.35 − 0.24 = 0.11 of the default base chance.
     */
    public static final ModConfigSpec.DoubleValue NEAR_LEVEL_REDUCTION = BUILDER
            .comment(
                    "Chance reduction per player experience level (capped by maxLevel).",
                    "Example: 0.004 * 50 = −20% chance at level 50."
            )
            .defineInRange("levelReduction", 0.004, 0.0, 0.05);

    public static final ModConfigSpec.IntValue NEAR_MAX_LEVEL = BUILDER
            .comment("Player levels above this no longer reduce the near-spoiled debuff chance.")
            .defineInRange("maxLevel", 60, 1, 1000);

    /**
     * The default weights sum to 39, so hunger (15) is the most likely debuff and weakness (6) the
     * least.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> NEAR_DEBUFF_ENTRIES = BUILDER
            .comment(
                    "Weighted debuff table. Format: effect_id;duration_ticks;amplifier;weight"
            )
            .defineListAllowEmpty(
                    "debuffs",
                    List.of(
                            "minecraft:hunger;200;0;15",
                            "minecraft:poison;100;0;8",
                            "minecraft:nausea;150;0;10",
                            "minecraft:weakness;200;0;6"
                    ),
                    () -> "",
                    o -> o instanceof String
            );

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Raw food debuffs
    // -------------------------------------------------------------------------

    static {
        // Opens "rawDebuffs". Unlike the two buff sections above, it defines no level-based factor
        // or maxLevel.
        BUILDER.push("rawDebuffs");
    }

    public static final ModConfigSpec.BooleanValue RAW_DEBUFFS_ENABLED = BUILDER
            .comment("Chance for temporary negative effects when eating items considered 'raw'.")
            .define("enabled", true);

    public static final ModConfigSpec.DoubleValue RAW_BASE_CHANCE = BUILDER
            .comment("Base chance (0.0–1.0) to apply a random raw-food debuff.")
            .defineInRange("baseChance", 0.25, 0.0, 1.0);

    /**
     * Plain ids are listed next to the raw meat and fish tags. An item matched by both its id and
     * a tag is simply listed twice, and nothing here removes duplicates.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RAW_ITEMS_OR_TAGS = BUILDER
            .comment(
                    "Item ids or tags treated as raw food. Prefix tags with #.",
                    "Example: #c:foods/raw_meat, minecraft:potato, #c:foods/raw_fish"
            )
            .defineListAllowEmpty(
                    "rawItems",
                    List.of(
                            "#c:foods/raw_meat",
                            "#c:foods/raw_fish",
                            "minecraft:potato",
                            "minecraft:beef",
                            "minecraft:porkchop",
                            "minecraft:chicken",
                            "minecraft:mutton",
                            "minecraft:rabbit",
                            "minecraft:cod",
                            "minecraft:salmon"
                    ),
                    () -> "",
                    o -> o instanceof String
            );

    /**
     * The default weights of 12 and 5 give hunger 12 of 17 shares, about 71%.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RAW_DEBUFF_ENTRIES = BUILDER
            .comment("Weighted debuff table for raw food. Format: effect_id;duration_ticks;amplifier;weight")
            .defineListAllowEmpty(
                    "debuffs",
                    List.of(
                            "minecraft:hunger;300;0;12",
                            "minecraft:poison;80;0;5"
                    ),
                    () -> "",
                    o -> o instanceof String
            );

    static {
        BUILDER.pop();
    }

    // -------------------------------------------------------------------------
    // Debug
    // -------------------------------------------------------------------------

    static {
        // Opens "DEBUG"; the only key under it, debugLogging, defaults to off.
        BUILDER.push("DEBUG");
    }

    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING = BUILDER
            .comment("Enable extra server-side debug logging for spoilage updates.")
            .define("debugLogging", false);

    static {
        // This is the last pop; eleven pushes and eleven pops leave the builder at the root before
        // build runs.
        BUILDER.pop();
    }

    /**
     * Must stay the last static initializer: build snapshots only what has been defined so far, so
     * a value declared after this line would not belong to SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
