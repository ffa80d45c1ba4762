// Stand-in for DataFixerUpper's Codec, working on Gson JSON only.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Works only on Gson elements through read and write, unlike DFU's Codec, which encodes and
 * decodes through any DynamicOps.
 */
public interface Codec<A> {
    /** Decodes one value; throws a RuntimeException on malformed input. */
    A read(JsonElement json);

    JsonElement write(A value);

    Codec<Integer> INT = of(j -> number(j).intValue(), JsonPrimitive::new);
    Codec<Long> LONG = of(j -> number(j).longValue(), JsonPrimitive::new);
    Codec<Float> FLOAT = of(j -> number(j).floatValue(), JsonPrimitive::new);
    Codec<Double> DOUBLE = of(j -> number(j).doubleValue(), JsonPrimitive::new);
    Codec<Boolean> BOOL = of(j -> {
        if (!j.isJsonPrimitive() || !j.getAsJsonPrimitive().isBoolean()) throw new JsonParseException("Not a boolean: " + j);
        return j.getAsBoolean();
    }, JsonPrimitive::new);
    Codec<String> STRING = of(j -> {
        if (!j.isJsonPrimitive() || !j.getAsJsonPrimitive().isString()) throw new JsonParseException("Not a string: " + j);
        return j.getAsString();
    }, JsonPrimitive::new);

    private static Number number(JsonElement json) {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) throw new JsonParseException("Not a number: " + json);
        return json.getAsNumber();
    }

    static <A> Codec<A> of(Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
        return new Codec<>() {
            @Override public A read(JsonElement json) { return reader.apply(Objects.requireNonNull(json)); }
            @Override public JsonElement write(A value) { return writer.apply(value); }
        };
    }

    /**
     * The ops argument is ignored in this stub; DFU encodes through it.
     */
    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        try {
            return DataResult.success(write(value));
        } catch (RuntimeException e) {
            return DataResult.error(e.toString());
        }
    }

    /**
     * Also ignores ops and decodes the JSON directly.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement json) {
        try {
            return DataResult.success(read(json));
        } catch (RuntimeException e) {
            return DataResult.error(e.toString());
        }
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(j -> to.apply(read(j)), s -> write(from.apply(s)));
    }

    default Codec<List<A>> listOf() {
        return of(j -> {
            if (!j.isJsonArray()) throw new JsonParseException("Not a list: " + j);
            List<A> list = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) list.add(read(e));
            return List.copyOf(list);
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) array.add(write(a));
            return array;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }
}
