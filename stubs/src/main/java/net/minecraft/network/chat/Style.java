// Stand-in for Minecraft's Style: the colour of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * This holds only a colour, unlike Minecraft's Style.
 */
public record Style(TextColor getColor) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) {
        return new Style(new TextColor(rgb));
    }

    /** Only colour formats change the style here. */
    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? withColor(format.getColor()) : this;
    }
}
