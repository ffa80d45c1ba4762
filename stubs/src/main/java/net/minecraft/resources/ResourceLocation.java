// Stand-in for Minecraft's ResourceLocation: a namespaced id.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);
    public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(ResourceLocation::parse, ResourceLocation::toString);

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        if (id == null) {
            // This stub throws IllegalArgumentException, while Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-/] character in id " + namespace + ":" + path);
        }
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    /** "path" alone is in the minecraft namespace. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id)
                : fromNamespaceAndPath(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static ResourceLocation tryBuild(String namespace, String path) {
        return valid(namespace, "_-.") && valid(path, "_-./") ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean valid(String s, String extra) {
        for (char c : s.toCharArray()) {
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) return false;
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public ResourceLocation withPrefix(String prefix) {
        return fromNamespaceAndPath(namespace, prefix + path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation o) {
        // This stub compares the whole "namespace:path" string, while Minecraft compares the path
        // first and the namespace only on a tie, so Registry order differs.
        return toString().compareTo(o.toString());
    }
}
