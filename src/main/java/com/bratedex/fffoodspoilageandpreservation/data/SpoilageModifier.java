package com.bratedex.fffoodspoilageandpreservation.data;

import net.minecraft.ChatFormatting;

/**
 * Canonical spoilage modifier flags, each carrying a category, a priority,
 * whether it prevents eating, and a default display color.
 *
 * <p>{@link SpoilageModifier#fromId(String)} maps lowercase string ids
 * ("cured", "frozen", etc.) back to their modifier.</p>
 */
public enum SpoilageModifier {
    CURED(ModifierCategory.PRESERVATION, 0, false, ChatFormatting.GRAY),
    CANDIED(ModifierCategory.PRESERVATION, 1, false, ChatFormatting.GOLD),
    /**
     * Priority is only compared within a category, so FROZEN sharing 0 with CURED does not clash.
     */
    FROZEN(ModifierCategory.TEMPERATURE, 0, /* preventEating */ true, ChatFormatting.AQUA);

    private final ModifierCategory category;
    private final int priority;
    private final boolean preventEating;
    private final ChatFormatting defaultColor;

    SpoilageModifier(ModifierCategory category, int priority, boolean preventEating, ChatFormatting defaultColor) {
        this.category = category;
        this.priority = priority;
        this.preventEating = preventEating;
        this.defaultColor = defaultColor;
    }

    public String id() {
        // Lowercases the constant name, for example FROZEN becomes "frozen"; renaming a constant
        // changes its id.
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public ModifierCategory category() {
        return category;
    }

    public int priority() {
        return priority;
    }

    public boolean preventEating() {
        return preventEating;
    }

    public ChatFormatting defaultColor() {
        return defaultColor;
    }

    /** Resolve an id ("cured", "frozen") back to its modifier, or {@code null}. */
    public static SpoilageModifier fromId(String id) {
        if (id == null) return null;
        try {
            // Round-trips with id(): both sides use Locale.ROOT, so "frozen" maps to FROZEN even
            // under a Turkish default locale where 'i' would otherwise change case differently.
            // Case is ignored, so "Cured" also resolves.
            return SpoilageModifier.valueOf(id.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            // Unknown ids such as "salted" yield null rather than an exception, so callers must
            // null-check.
            return null;
        }
    }
}
