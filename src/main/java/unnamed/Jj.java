package unnamed;

/**
 * Another name of kotlin.jvm.internal.DefaultConstructorMarker: the type of the last, always null,
 * parameter of the synthetic constructors that take default arguments.
 */
public final class Jj {
    private Jj() {
    }
}
