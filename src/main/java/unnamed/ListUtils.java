package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Another name of kotlin.collections.CollectionsKt; each member hands on to the real one. */
public final class ListUtils {
    private ListUtils() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return ArraysKt.asList(items);
    }

    public static <T> List<T> singletonList(T item) {
        return CollectionsKt.listOf(item);
    }

    /** A list of the one value, as the format arguments of a title. */
    public static <T> List<T> toList(T item) {
        return CollectionsKt.listOf(item);
    }

    public static <T> List<T> emptyList() {
        return CollectionsKt.emptyList();
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> T lastOrNull(List<? extends T> list) {
        return CollectionsKt.lastOrNull(list);
    }

    public static <T> int collectionSizeOrDefault(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }

    public static <R> List<R> filterIsInstance(Iterable<?> items, Class<R> type) {
        return CollectionsKt.filterIsInstance(items, type);
    }

    public static <R> List<R> filterByType(Iterable<?> items, Class<R> type) {
        return CollectionsKt.filterIsInstance(items, type);
    }

    public static <R> List<R> castList(Iterable<?> items, Class<R> type) {
        return CollectionsKt.filterIsInstance(items, type);
    }
}
