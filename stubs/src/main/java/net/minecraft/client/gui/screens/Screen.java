// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    private static boolean shiftDown;
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** The host's keyboard state. */
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
