/*
 * Holds one item stack's spoilage state: a stage, progress ticks, the game time of the last
 * progress update, a set of modifier ids, and temperature progress with its own timestamp. Both
 * codecs carry the same six fields in the same order and decode through the six-argument
 * constructor, so its clamping and copying apply to loaded and received data alike. Instances
 * never change, and each with-helper builds a new one that carries every other field across. The
 * modifier helpers return this unchanged on a no-op, so callers can detect a real change by
 * comparing references.
 */
package com.bratedex.fffoodspoilageandpreservation.data;

import com.bratedex.fffoodspoilageandpreservation.registry.ModifierDef;
import com.bratedex.fffoodspoilageandpreservation.registry.ModifierLookup;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The per-stack spoilage state stored as a data component.
 *
 * <p>All state round-trips through {@link #CODEC} (saving) and {@link #STREAM_CODEC} (network),
 * including the modifiers and the temperature timing.
 *
 * <p>The component is immutable; mutate via the {@code withX} helpers which return a new instance.
 */
public final class SpoilageComponent {

    /**
     * Stage, progress and lastGameTime are required on load, while modifiers and the temperature
     * pair are optional and default to an empty set and zero. When lastTempGameTime is missing it
     * therefore decodes as 0 rather than as lastGameTime, which is what the four-argument
     * constructor would set.
     */
    public static final Codec<SpoilageComponent> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("stage").forGetter(SpoilageComponent::stage),
            Codec.LONG.fieldOf("progressTicks").forGetter(SpoilageComponent::progressTicks),
            Codec.LONG.fieldOf("lastGameTime").forGetter(SpoilageComponent::lastGameTime),
            Codec.STRING.listOf().xmap(
                    list -> {
                        // Modifier ids are saved as strings, and any string for which
                        // ModifierLookup.parseId returns null is dropped. The LinkedHashSet keeps
                        // first-seen order and merges duplicates, so ["a:x","a:x","b:y"] decodes
                        // to {a:x, b:y}.
                        Set<ResourceLocation> set = new LinkedHashSet<>();
                        for (String s : list) {
                            ResourceLocation id = ModifierLookup.parseId(s);
                            if (id != null) {
                                set.add(id);
                            }
                        }
                        return set;
                    },
                    set -> set.stream().map(ResourceLocation::toString).toList()
            ).optionalFieldOf("modifiers", Set.of()).forGetter(SpoilageComponent::modifiers),
            Codec.LONG.optionalFieldOf("tempProgressTicks", 0L).forGetter(SpoilageComponent::tempProgressTicks),
            Codec.LONG.optionalFieldOf("lastTempGameTime", 0L).forGetter(SpoilageComponent::lastTempGameTime)
    ).apply(inst, SpoilageComponent::new));

    /**
     * Mirrors CODEC field for field, using variable-length ints and longs and a list of UTF-8
     * strings; unlike CODEC, every field is always written, so no defaults apply.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpoilageComponent> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SpoilageComponent::stage,
            ByteBufCodecs.VAR_LONG, SpoilageComponent::progressTicks,
            ByteBufCodecs.VAR_LONG, SpoilageComponent::lastGameTime,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).map(
                    list -> {
                        // The same parse-and-dedupe step as the save codec, so an id that fails
                        // parseId is also dropped on the receiving side.
                        Set<ResourceLocation> set = new LinkedHashSet<>();
                        for (String s : list) {
                            ResourceLocation id = ModifierLookup.parseId(s);
                            if (id != null) {
                                set.add(id);
                            }
                        }
                        return set;
                    },
                    set -> set.stream().map(ResourceLocation::toString).toList()
            ), SpoilageComponent::modifiers,
            ByteBufCodecs.VAR_LONG, SpoilageComponent::tempProgressTicks,
            ByteBufCodecs.VAR_LONG, SpoilageComponent::lastTempGameTime,
            SpoilageComponent::new
    );

    /**
     * Never negative after construction, and worst compares it before progress.
     */
    private final int stage;
    /**
     * Progress toward the current stage, clamped to zero or more.
     */
    private final long progressTicks;
    /**
     * Stored exactly as given, with no clamping.
     */
    private final long lastGameTime;
    /**
     * Either the shared empty set or an unmodifiable, insertion-ordered copy; it is never null.
     */
    private final Set<ResourceLocation> modifiers;
    /** Accumulated temperature progress, in game ticks. */
    private final long tempProgressTicks;
    /** Game time at which {@link #tempProgressTicks} was last updated. */
    private final long lastTempGameTime;

    /**
     * Temperature progress starts at zero, and its timestamp equals lastGameTime, so both clocks
     * count from the same moment.
     */
    public SpoilageComponent(int stage, long progressTicks, long lastGameTime, Set<ResourceLocation> modifiers) {
        this(stage, progressTicks, lastGameTime, modifiers, 0L, lastGameTime);
    }

    public SpoilageComponent(int stage, long progressTicks, long lastGameTime,
                              Set<ResourceLocation> modifiers, long tempProgressTicks, long lastTempGameTime) {
        // Negative stage and progress are raised to zero, so stage -2 becomes 0; both timestamps
        // are kept as passed.
        this.stage = Math.max(0, stage);
        this.progressTicks = Math.max(0L, progressTicks);
        this.lastGameTime = lastGameTime;
        // A null or empty argument becomes the shared empty set; any other set is copied, so later
        // edits to the caller's set do not reach this instance.
        this.modifiers = (modifiers == null || modifiers.isEmpty())
                ? Set.of()
                : Collections.unmodifiableSet(new LinkedHashSet<>(modifiers));
        this.tempProgressTicks = Math.max(0L, tempProgressTicks);
        this.lastTempGameTime = lastTempGameTime;
    }

    /**
     * Stage 0, no progress, no modifiers and both timestamps at gameTime: the starting state for a
     * stack that has not yet aged.
     */
    public static SpoilageComponent fresh(long gameTime) {
        return new SpoilageComponent(0, 0L, gameTime, Set.of(), 0L, gameTime);
    }

    public int stage() {
        return stage;
    }

    public long progressTicks() {
        return progressTicks;
    }

    public long lastGameTime() {
        return lastGameTime;
    }

    public Set<ResourceLocation> modifiers() {
        return modifiers;
    }

    public long tempProgressTicks() {
        return tempProgressTicks;
    }

    public long lastTempGameTime() {
        return lastTempGameTime;
    }

    public boolean hasModifier(ResourceLocation id) {
        // A null id counts as absent instead of being passed to contains.
        return id != null && modifiers.contains(id);
    }

    /** True when the stack may still be eaten given its modifiers. */
    public boolean canEat(HolderLookup.Provider lookup) {
        // Without a registry lookup no modifier definition can be resolved, so eating is allowed.
        if (lookup == null) {
            return true;
        }
        // A single resolved modifier with preventEating set is enough to block eating; ids with no
        // definition in the lookup are skipped.
        for (ResourceLocation id : modifiers) {
            ModifierDef def = ModifierLookup.def(lookup, id).orElse(null);
            if (def != null && def.preventEating()) {
                return false;
            }
        }
        return true;
    }

    // --- Immutable update helpers ------------------------------------------------------------

    public SpoilageComponent withProgress(int newStage, long newProgress, long newGameTime) {
        // Replaces stage, progress and the progress timestamp together, keeping the modifiers and
        // temperature state; the constructor clamps the new values.
        return new SpoilageComponent(newStage, newProgress, newGameTime, modifiers, tempProgressTicks, lastTempGameTime);
    }

    public SpoilageComponent withModifier(ResourceLocation id) {
        // A null or already-present id returns this, so callers see a no-op by reference; a new id
        // is appended at the end of the insertion order.
        if (id == null || modifiers.contains(id)) {
            return this;
        }
        LinkedHashSet<ResourceLocation> next = new LinkedHashSet<>(modifiers);
        next.add(id);
        return new SpoilageComponent(stage, progressTicks, lastGameTime, next, tempProgressTicks, lastTempGameTime);
    }

    public SpoilageComponent withoutModifier(ResourceLocation id) {
        // A null or absent id returns this, so a reference comparison shows that nothing was
        // removed.
        if (id == null || !modifiers.contains(id)) {
            return this;
        }
        LinkedHashSet<ResourceLocation> next = new LinkedHashSet<>(modifiers);
        next.remove(id);
        return new SpoilageComponent(stage, progressTicks, lastGameTime, next, tempProgressTicks, lastTempGameTime);
    }

    public SpoilageComponent withLastGameTime(long time) {
        return new SpoilageComponent(stage, progressTicks, time, modifiers, tempProgressTicks, lastTempGameTime);
    }

    public SpoilageComponent withTempProgress(long progress, long tempGameTime) {
        // Only the temperature pair changes, and a negative progress is clamped to zero by the
        // constructor.
        return new SpoilageComponent(stage, progressTicks, lastGameTime, modifiers, progress, tempGameTime);
    }

    /** Pick the more-spoiled of two components for stack-merge reconciliation. */
    public static SpoilageComponent worst(SpoilageComponent first, SpoilageComponent second) {
        // The higher stage wins outright: stage 2 with 10 ticks beats stage 1 with 500 ticks.
        if (first.stage != second.stage) {
            return first.stage > second.stage ? first : second;
        }
        // With equal stages the larger progress wins, and on a tie the first argument is returned.
        return first.progressTicks >= second.progressTicks ? first : second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpoilageComponent that)) {
            return false;
        }
        // Only stage and modifiers are compared, so components that differ only in progress or
        // timestamps are equal.
        return stage == that.stage && modifiers.equals(that.modifiers);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal components hash alike.
        return Objects.hash(stage, modifiers);
    }

    @Override
    public String toString() {
        // Shows progress and temperature progress but not lastTempGameTime.
        return "SpoilageComponent{stage=" + stage
                + ", progress=" + progressTicks
                + ", last=" + lastGameTime
                + ", mods=" + modifiers
                + ", temp=" + tempProgressTicks + "}";
    }
}
