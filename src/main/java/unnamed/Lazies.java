package unnamed;

import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Written for the recovered code, whose copy was lost: makes lazy values (Kotlin's lazy()) for
 * Java code.
 */
public final class Lazies {

    private Lazies() {
    }

    public static <T> LazyValue<T> create(LazyMode mode, Function0<? extends T> initializer) {
        return new LazyValue<>(LazyKt.lazy(mode.mode, initializer));
    }

    public static <T> LazyValue<T> create(Function0<? extends T> initializer) {
        return create(LazyMode.SYNCHRONIZED, initializer);
    }
}
