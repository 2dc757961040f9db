/*
 * Maps contest filters to their address parts. Parsing an unknown name falls back to ALL.
 */
package unnamed

/** Which contests a list shows, by the state of their round; [path] is its part of the address. */
enum class FinishState(val path: String) {
    ALL("all"),
    ACTIVE("active"),
    FINISHED("finished");

    /**
     * fromName matches the constant's name exactly, so "ACTIVE" works, while the path "active"
     * falls back to ALL.
     */
    companion object {
        /** The state of that name; ALL for an unknown or missing name. */
        @JvmStatic
        fun fromName(name: String?): FinishState = values().firstOrNull { it.name == name } ?: ALL
    }
}
