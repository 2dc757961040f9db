package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** Obfuscated name of kotlin.LazyKt; a() hands on to lazy(). */
public final class JD {
    private JD() {
    }

    public static <T> Lazy<T> a(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }
}
