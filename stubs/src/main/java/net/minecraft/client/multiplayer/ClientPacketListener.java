// Stand-in for Minecraft's ClientPacketListener: the client connection and its synced registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
    private final RegistryAccess registryAccess;

    public ClientPacketListener(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
