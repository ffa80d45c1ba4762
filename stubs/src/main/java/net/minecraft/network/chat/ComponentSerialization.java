// Stand-in for Minecraft's ComponentSerialization: text components as JSON.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

public final class ComponentSerialization {
    /** A plain string, or an object with "text" or "translate" (and "with" arguments). */
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::read, ComponentSerialization::write);

    private ComponentSerialization() {
    }

    private static Component read(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (!json.isJsonObject()) throw new JsonParseException("Not a text component: " + json);
        JsonObject object = json.getAsJsonObject();
        if (object.has("text")) return Component.literal(object.get("text").getAsString());
        if (!object.has("translate")) throw new JsonParseException("Text component needs text or translate: " + json);
        Object[] args = new Object[0];
        if (object.has("with")) {
            JsonArray with = object.getAsJsonArray("with");
            args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = read(with.get(i));
        }
        return Component.translatable(object.get("translate").getAsString(), args);
    }

    /**
     * Style and siblings are dropped here on writing, and "extra" is ignored on reading, while
     * Minecraft's codec keeps both.
     */
    private static JsonElement write(Component component) {
        MutableComponent c = (MutableComponent) component;
        JsonObject object = new JsonObject();
        if (c.text() != null) {
            object.addProperty("text", c.text());
            return object;
        }
        object.addProperty("translate", c.key());
        if (c.args().length > 0) {
            JsonArray with = new JsonArray();
            for (Object arg : c.args()) with.add(arg instanceof Component a ? write(a) : new JsonPrimitive(String.valueOf(arg)));
            object.add("with", with);
        }
        return object;
    }
}
