// Stand-in for NeoForge's ModList: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> ids;

    public ModList(Collection<String> ids) {
        this.ids = Set.copyOf(ids);
    }

    public static ModList get() {
        return instance;
    }

    /** Set by the host once the mods are found. */
    public static void set(ModList list) {
        instance = list;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
