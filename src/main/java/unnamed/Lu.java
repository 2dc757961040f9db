package unnamed;

import kotlin.jvm.functions.Function1;

/** Another name of kotlin.jvm.functions.Function1. */
public interface Lu<P1, R> extends Function1<P1, R> {
}
