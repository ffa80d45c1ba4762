// Stand-in for NeoForge's ConfigurationScreen: lists a mod's registered configs and their values, no drawing.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;

    /**
     * The parent is ignored here; NeoForge returns to it when the screen closes.
     */
    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
    }

    public List<ModConfig> getConfigs() {
        return mod.getConfigs();
    }
}
