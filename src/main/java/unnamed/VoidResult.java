package unnamed;

import kotlin.Unit;

/**
 * Written for the recovered code, whose copy was lost: what a callback that gives nothing back
 * returns, Kotlin's Unit.
 */
public final class VoidResult {

    public static final Unit INSTANCE = Unit.INSTANCE;

    private VoidResult() {
    }
}
