/*
 * The two user actions in the entry dialog: closing it or going ahead.
 */
package unnamed

/** Written for the recovered code, whose copy was lost: what the user did in the judge-for-judge entry dialog (Analytics). */
enum class Judge4JudgeEntryEvent {
    CLOSE,
    LETS_GO
}
