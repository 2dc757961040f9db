package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Written for the recovered code, whose copy was lost: a value made on demand, the Java shape of a
 * Kotlin "() -> T". Being a Function0, it goes wherever Kotlin code takes such a function.
 */
public interface ValueProducer<T> extends Function0<T> {
}
