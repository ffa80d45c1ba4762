package com.bratedex.fffoodspoilageandpreservation.data;

/**
 * Category of a {@link SpoilageModifier}.
 */
public enum ModifierCategory {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    PRESERVATION,
    TEMPERATURE
}
