/*
 * Holds three values of free types; noiseLevel, startSec and endSec are read-only aliases that
 * return first, second and third unchanged.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the noise found in a take. first is the
 * noise level in dBFS, second and third the quietest stretch of the take in seconds, which the
 * denoise effects use as their noise sample.
 */
data class NoiseProfile<A, B, C>(val first: A, val second: B, val third: C) {
    val noiseLevel: A
        get() = first

    val startSec: B
        get() = second

    val endSec: C
        get() = third
}
