// Stand-in for DataFixerUpper's MapCodec: reads and writes the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Works on Gson objects only, with no DynamicOps and no DataResult, so a failure throws
 * JsonParseException instead of returning an error.
 */
public abstract class MapCodec<A> {
    public abstract A read(JsonObject json);

    public abstract void write(A value, JsonObject into);

    public static <A> MapCodec<A> of(Function<JsonObject, A> reader, BiConsumer<A, JsonObject> writer) {
        return new MapCodec<>() {
            @Override public A read(JsonObject json) { return reader.apply(json); }
            @Override public void write(A value, JsonObject into) { writer.accept(value, into); }
        };
    }

    /** A missing optional field gives the default, and the default is not written. */
    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return of(json -> {
            if (json.has(name)) return codec.read(json.get(name));
            if (optional) return defaultValue;
            throw new JsonParseException("No key " + name + " in " + json);
        }, (value, into) -> {
            if (!optional || !Objects.equals(value, defaultValue)) into.add(name, codec.write(value));
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> to.apply(read(json)), (value, into) -> write(from.apply(value), into));
    }

    public Codec<A> codec() {
        return Codec.of(json -> {
            if (!json.isJsonObject()) throw new JsonParseException("Not an object: " + json);
            return read(json.getAsJsonObject());
        }, value -> {
            JsonObject object = new JsonObject();
            write(value, object);
            return object;
        });
    }
}
