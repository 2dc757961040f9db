package unnamed;

import kotlin.jvm.internal.Lambda;

/** Another name of kotlin.jvm.internal.Lambda, the base of lambda classes of a given arity. */
public abstract class fC<R> extends Lambda<R> {
    public fC(int arity) {
        super(arity);
    }
}
