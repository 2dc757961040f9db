package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Obfuscated name of kotlin.collections.CollectionsKt (_Collections.kt); members hand on to the real ones. */
public final class Gd {
    private Gd() {
    }

    /** getOrNull */
    public static <T> T P(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** firstOrNull */
    public static <T> T M(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** last */
    public static <T> T W(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    /** indexOf */
    public static <T> int R(List<? extends T> list, T element) {
        return list.indexOf(element);
    }

    /** toList */
    public static <T> List<T> g0(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** toMutableList */
    public static <T> List<T> j0(Collection<? extends T> items) {
        return CollectionsKt.toMutableList(items);
    }

    /** joinToString$default */
    public static <T> String V(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform,
            int mask, Object marker) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated,
                (mask & 32) != 0 ? null : transform);
    }
}
