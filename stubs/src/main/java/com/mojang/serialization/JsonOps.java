// Stand-in for DataFixerUpper's JsonOps; the stand-in codecs work on Gson JSON only.
package com.mojang.serialization;

/**
 * Has no operations, unlike DataFixerUpper's JsonOps.
 */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
