package unnamed;

import kotlin.jvm.internal.Lambda;

/** Another name of kotlin.jvm.internal.Lambda, the base of lambda classes of a given arity. */
public abstract class LambdaBase<R> extends Lambda<R> {
    public LambdaBase(int arity) {
        super(arity);
    }
}
