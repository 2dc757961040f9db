/*
 * Caches the last delivered result in the loader and replays it when loading starts again. It
 * never forces a load by itself.
 */
package unnamed;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * A loader that does its work off the main thread (loadInBackground) and keeps its last result:
 * a restarted screen gets that result at once; the subclasses decide when to load again.
 */
public abstract class BaseAsyncLoader<T> extends AsyncTaskLoader<T> {
    private T result;
    /**
     * Kept as a separate flag because null can be a real result.
     */
    private boolean hasResult;

    public BaseAsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        result = data;
        hasResult = true;
        // A result that arrives while the loader is stopped is only cached, and it is replayed at
        // the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onStartLoading() {
        if (hasResult) {
            super.deliverResult(result);
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        onStopLoading();
        // Reset drops the cache, so the next start delivers nothing until a new load finishes.
        result = null;
        hasResult = false;
    }
}
