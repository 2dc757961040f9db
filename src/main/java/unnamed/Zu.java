package unnamed;

import kotlin.jvm.functions.Function2;

/** Another name of kotlin.jvm.functions.Function2. */
public interface Zu<P1, P2, R> extends Function2<P1, P2, R> {
}
