/*
 * Builds the client-side config spec with one shared builder in a single static initializer. Each
 * section is opened with push, its values are defined, and it is closed with pop before the next
 * section starts. The sections are "tooltips" (ten tooltip visibility modes), "visuals" (the slot
 * highlight style) and "DEBUG" (a logging switch). SPEC is built last, and the public fields hold
 * the handles for reading each value.
 */
package com.bratedex.fffoodspoilageandpreservation.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ClientConfig {

    /**
     * All sections share this builder, so every push needs its matching pop before build;
     * otherwise later keys would nest under the previous section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ── Tooltip config ────────────────────────────────────────────────────────

    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_STAGE;
    /**
     * Each tooltip field holds a TooltipMode, and defineEnum only accepts that enum's constant
     * names as values in the config file.
     */
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_PROGRESS;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_MODIFIERS;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_MODIFIER_AMOUNT;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_TEMPERATURE_PROGRESS;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_CONTAINER_MODIFIER;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_CONTAINER_MODIFIER_AMOUNT;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_EFFECTIVE_FOOD;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_RATE_FACTORS;
    public static final ModConfigSpec.EnumValue<TooltipMode> SHOW_REMAINING_TIME;

    // ── Visual config ─────────────────────────────────────────────────────────

    public static final ModConfigSpec.EnumValue<ModifierHighlight> MODIFIER_HIGHLIGHT;

    // ── Debug config ──────────────────────────────────────────────────────────

    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;

    /**
     * Assigned only after every value is defined, because build takes whatever entries the builder
     * holds at that moment; any value defined later would be missing from the spec.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Keys defined until the following pop are stored under this section, for example
        // tooltips.showStage.
        BUILDER.push("tooltips");

        SHOW_STAGE = BUILDER
                .comment("When to show the current spoilage stage name.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: BASIC")
                .defineEnum("showStage", TooltipMode.BASIC);

        SHOW_PROGRESS = BUILDER
                .comment("When to show percent progress within the current stage.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showProgress", TooltipMode.ALT);

        SHOW_MODIFIERS = BUILDER
                .comment("When to show active spoil modifiers (Cured, Candied, Frozen).",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showModifiers", TooltipMode.BASIC);

        SHOW_MODIFIER_AMOUNT = BUILDER
                .comment("When to show each modifier's spoil-rate multiplier next to its name",
                        "(e.g. Frozen (0.13)). Requires the modifier line to be visible.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showModifierAmount", TooltipMode.ALT);

        SHOW_TEMPERATURE_PROGRESS = BUILDER
                .comment("When to show how close food is to freezing or thawing.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showTemperatureProgress", TooltipMode.ALT);

        SHOW_CONTAINER_MODIFIER = BUILDER
                .comment("When to show the container spoil-rate modifier on food in an open container",
                        "(Barrel, Chest, Ender Chest, Icebox, Boiler, etc.).",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showContainerModifier", TooltipMode.BASIC);

        SHOW_CONTAINER_MODIFIER_AMOUNT = BUILDER
                .comment("When to show the container rate amount next to the container name",
                        "(e.g. Barrel (0.60)). Requires the container modifier line to be visible.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showContainerModifierAmount", TooltipMode.ALT);

        SHOW_EFFECTIVE_FOOD = BUILDER
                .comment("When to show effective nutrition / saturation after stage decay.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showEffectiveFood", TooltipMode.ALT);

        // The default is NEITHER, so the rate factor breakdown stays hidden until the player
        // changes this setting.
        SHOW_RATE_FACTORS = BUILDER
                .comment("When to show all factors affecting the current spoil rate",
                        "(item override, modifiers, ambient/temperature, container).",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showRateFactors", TooltipMode.NEITHER);

        SHOW_REMAINING_TIME = BUILDER
                .comment("When to show remaining time in the current stage.",
                        "BASIC = always, ALT = hold Shift, NEITHER = never. Default: ALT")
                .defineEnum("showRemainingTime", TooltipMode.ALT);

        BUILDER.pop();

        // ── Visuals ──────────────────────────────────────────────────────────
        BUILDER.push("visuals");

        // OUTLINE is the default. The enum's outline() is true for OUTLINE and BOTH, and tint() is
        // true for TINT and BOTH, so BOTH turns on both effects and NONE turns on neither.
        MODIFIER_HIGHLIGHT = BUILDER
                .comment("How food with a tint_item modifier is highlighted in inventories.",
                        "NONE = no highlight, OUTLINE = 1-pixel silhouette, TINT = multiply the sprite,",
                        "BOTH = outline and tint. Default: OUTLINE")
                .defineEnum("modifierHighlight", ModifierHighlight.OUTLINE);

        BUILDER.pop();

        // ── Debug ─────────────────────────────────────────────────────────────
        BUILDER.push("DEBUG");

        // This is a plain boolean that defaults to false and sits under the upper-case section
        // name, so its full key is DEBUG.debugLogging.
        DEBUG_LOGGING = BUILDER
                .comment("Enable extra client-side debug logging.")
                .define("debugLogging", false);

        BUILDER.pop();

        // Runs after the last pop, so no section is left open when the spec is built.
        SPEC = BUILDER.build();
    }
}
