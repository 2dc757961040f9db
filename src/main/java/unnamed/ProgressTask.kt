/*
 * publish records every percent but forwards only some to onProgress, which subclasses override.
 */
package unnamed

/**
 * Progress of a long task, passed on at most once every [intervalMs]: [publish] reports a percent,
 * [onProgress] receives the ones that pass (the first one, and then one per interval; 100 always).
 */
open class ProgressTask(val intervalMs: Long) {
    private var lastReportAt = 0L

    @Volatile
    var percent: Int = 0
        private set

    fun publish(percent: Int) {
        this.percent = percent
        val now = System.currentTimeMillis()
        // Example with intervalMs 500: the first call passes because lastReportAt is 0, a call 200
        // ms later is held back, and 100 or more passes at once.
        if (percent >= 100 || lastReportAt == 0L || now - lastReportAt >= intervalMs) {
            lastReportAt = now
            onProgress(percent)
        }
    }

    open fun onProgress(percent: Int) {}
}
