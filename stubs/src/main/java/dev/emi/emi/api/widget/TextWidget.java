// Stand-in for EMI's TextWidget.
package dev.emi.emi.api.widget;

import net.minecraft.network.chat.Component;

public class TextWidget extends Widget {
    public final Component text;
    public final int color;
    public final boolean shadow;

    /**
     * Keeps a Component, not EMI's FormattedCharSequence.
     */
    public TextWidget(Component text, int x, int y, int color, boolean shadow) {
        super(x, y);
        this.text = text;
        this.color = color;
        this.shadow = shadow;
    }
}
