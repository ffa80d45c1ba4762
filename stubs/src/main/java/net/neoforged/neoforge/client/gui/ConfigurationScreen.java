// Stand-in for NeoForge's ConfigurationScreen: lists a mod's registered configs and their values, no drawing.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    public Screen getParent() {
        return parent;
    }

    public List<ModConfig> getConfigs() {
        return mod.getConfigs();
    }
}
