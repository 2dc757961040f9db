package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Obfuscated name of kotlin.collections.CollectionsKt (CollectionsKt.kt); members hand on to the real ones. */
public final class yd {
    private yd() {
    }

    /** emptyList */
    public static <T> List<T> h() {
        return CollectionsKt.emptyList();
    }

    /** mutableListOf */
    @SafeVarargs
    public static <T> List<T> k(T... items) {
        return CollectionsKt.mutableListOf(items);
    }

    /** listOfNotNull */
    @SafeVarargs
    public static <T> List<T> m(T... items) {
        return CollectionsKt.listOfNotNull(items);
    }
}
