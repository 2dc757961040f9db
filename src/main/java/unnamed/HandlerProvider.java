/*
 * Supplies a Handler on the main looper wherever a no-argument factory function is expected.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Written for the recovered code, whose copy was lost: makes a Handler of the main thread, for a
 * lazy value.
 */
public final class HandlerProvider implements Function0<Handler> {

    public static final HandlerProvider INSTANCE = new HandlerProvider();

    @Override
    public Handler invoke() {
        // Each call makes a new Handler; the shared INSTANCE holds none.
        return new Handler(Looper.getMainLooper());
    }
}
