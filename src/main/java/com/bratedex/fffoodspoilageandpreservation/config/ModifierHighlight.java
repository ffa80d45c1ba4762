package com.bratedex.fffoodspoilageandpreservation.config;

/** How a food slot is emphasised when its item defines a {@code tint_item} modifier. */
public enum ModifierHighlight {
    NONE,
    OUTLINE,
    TINT,
    BOTH;

    /**
     * BOTH counts as OUTLINE and as TINT, so callers test these flags rather than comparing
     * against single constants.
     */
    public boolean outline() { return this == OUTLINE || this == BOTH; }
    public boolean tint()    { return this == TINT    || this == BOTH; }
}
