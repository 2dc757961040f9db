/*
 * items is nullable, so readers must handle a response that carries no list.
 */
package unnamed

/**
 * The app's list response (missing from the first commit): a response that hands on its list of
 * items. The users list screens take any ListResponse and read its items; GetListUsersResponse
 * names it ListItems.
 */
interface ListResponse<T> {
    val items: List<T>?
}
