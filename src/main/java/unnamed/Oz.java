/*
 * Forwards four Kotlin runtime Intrinsics helpers through short static methods, each passing its
 * arguments on unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Obfuscated name of kotlin.jvm.internal.Intrinsics; each member hands on to the real one. */
public final class Oz {
    private Oz() {
    }

    /** checkNotNullParameter */
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** checkNotNullExpressionValue */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** throwUninitializedPropertyAccessException */
    public static void u(String name) {
        // Always throws, so a call here never returns normally.
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /** areEqual */
    public static boolean a(Object first, Object second) {
        // Null-aware equality: two nulls are equal; otherwise the first argument's equals decides.
        return Intrinsics.areEqual(first, second);
    }
}
