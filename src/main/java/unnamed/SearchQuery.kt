/*
 * Wraps one query text. isValid is false for null, empty or whitespace-only text: "  " is not
 * valid, " a" is.
 */
package unnamed

/**
 * A text typed into a SearchView, as its query flow (SearchQueryFlow) hands it on. A blank text is not a
 * valid query: the screen only stores it and runs no search.
 */
data class SearchQuery(val value: String?) {
    fun isValid(): Boolean = !value.isNullOrBlank()
}
