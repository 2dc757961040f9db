/*
 * Holds one expert comment: optional text, a Marks score and a mood. The score keeps three
 * nullable float marks. The mood is not stored itself; only its integer value is kept, so getSign
 * returns -1, 0 or 1. The five-argument constructor mirrors a Kotlin default argument and can swap
 * the mood for UNKNOWN.
 */
package com.zenratra.battleme.v2.model.expert;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpertSessionComment {
    private final int sign;
    @Nullable
    private final String text;
    @NotNull private final Marks score;
    public ExpertSessionComment(@Nullable String text, @NotNull Marks score, @NotNull Mood mood) {
        // Fails at once with an exception naming the parameter if score or mood is null.
        Intrinsics.checkNotNullParameter(score, "score");
        Intrinsics.checkNotNullParameter(mood, "mood");
        this.text = text;
        this.score = score;
        // Keeps only the integer value; the Mood constant cannot be recovered from the instance.
        this.sign = mood.getValue();
    }

    @Nullable
    public final String getText() {
        return this.text;
    }

    @NotNull
    public final Marks getScore() {
        return this.score;
    }

    public final int getSign() {
        return this.sign;
    }

    /**
     * Bit 4 (0b100) marks the third argument as omitted. With i = 4 the mood becomes UNKNOWN, so
     * the sign is 0, whatever was passed. With i = 0 the passed mood is used and must not be null.
     */
    public ExpertSessionComment(String s, Marks marks, Mood mood, int i, DefaultConstructorMarker $constructor_marker) {
        this(s, marks, (i & 4) != 0 ? Mood.UNKNOWN : mood);
    }

    public static final class Marks {
        @Nullable
        public final Float getImpression() {
            return this.impression;
        }

        @Nullable
        public final Float getDelivery() {
            return this.delivery;
        }

        @Nullable
        public final Float getBars() {
            return this.bars;
        }

        @Nullable
        private final Float impression;
        @Nullable
        private final Float delivery;
        @Nullable
        private final Float bars;
        /**
         * Takes its arguments in the order bars, delivery, impression, which differs from the
         * order the getters are declared in.
         */
        public Marks(@Nullable Float bars, @Nullable Float delivery, @Nullable Float impression) {
            super();
            this.bars = bars;
            this.delivery = delivery;
            this.impression = impression;
        }
    }

    public static enum Mood {
        NEGATIVE(-1),
        UNKNOWN(0),
        POSITIVE(1);

        private final int value;

        private Mood(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
