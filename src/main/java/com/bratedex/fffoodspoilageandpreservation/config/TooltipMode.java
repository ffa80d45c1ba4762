package com.bratedex.fffoodspoilageandpreservation.config;

/**
 * Tooltip display preference; ALT shows the tooltip only while shift is held.
 */
public enum TooltipMode {
    BASIC,
    ALT,
    NEITHER;

    /**
     * Only ALT depends on the shift flag; the switch covers all three constants, so adding a
     * constant needs a new case here.
     */
    public boolean shouldShow(boolean shiftDown) {
        return switch (this) {
            case BASIC -> true;
            case ALT -> shiftDown;
            case NEITHER -> false;
        };
    }
}
