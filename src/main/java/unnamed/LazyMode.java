package unnamed;

import kotlin.LazyThreadSafetyMode;

/**
 * Written for the recovered code, whose copy was lost: how a lazy value guards its first
 * computation against other threads (Kotlin's LazyThreadSafetyMode).
 */
public enum LazyMode {
    SYNCHRONIZED(LazyThreadSafetyMode.SYNCHRONIZED),
    PUBLICATION(LazyThreadSafetyMode.PUBLICATION),
    NONE(LazyThreadSafetyMode.NONE);

    public final LazyThreadSafetyMode mode;

    LazyMode(LazyThreadSafetyMode mode) {
        this.mode = mode;
    }
}
