package unnamed;

import kotlin.Lazy;

/**
 * Written for the recovered code, whose copy was lost: a value computed on its first getValue()
 * and kept after that (a Kotlin Lazy).
 */
public final class LazyValue<T> implements Lazy<T> {

    private final Lazy<T> lazy;

    LazyValue(Lazy<T> lazy) {
        this.lazy = lazy;
    }

    @Override
    public T getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }

    @Override
    public String toString() {
        return lazy.toString();
    }
}
