// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

public class Screen {
    private static boolean shiftDown;
    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** The host's keyboard state. */
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
