package unnamed;

import kotlin.jvm.functions.Function0;

/** Another name of kotlin.jvm.functions.Function0. */
public interface Ju<R> extends Function0<R> {
}
