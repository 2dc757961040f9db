package unnamed

/**
 * Another name of BaseAsyncLoader (a loader that works off the main thread), under which the
 * profile's loaders extend it.
 */
typealias ContentLoader<T> = BaseAsyncLoader<T>
