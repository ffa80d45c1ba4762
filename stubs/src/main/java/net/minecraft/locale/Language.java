// Stand-in for Minecraft's Language: the loaded translation table.
package net.minecraft.locale;

import java.util.Map;

public final class Language {
    /**
     * This starts empty, so keys render as themselves; Minecraft loads English by default.
     */
    private static Language instance = new Language(Map.of());
    private final Map<String, String> table;

    public Language(Map<String, String> table) {
        this.table = Map.copyOf(table);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
