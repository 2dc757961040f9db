package unnamed;

import kotlin.Pair;
import kotlin.TuplesKt;

/** Another name of kotlin.TuplesKt.to: builds a Pair. */
public final class VolumeInfoFactory {

    private VolumeInfoFactory() {
    }

    public static <A, B> Pair<A, B> createPair(A first, B second) {
        return TuplesKt.to(first, second);
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return TuplesKt.to(first, second);
    }
}
