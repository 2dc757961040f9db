/*
 * Recursive pre-order search: a view is tested before its children, and children are visited in
 * index order.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * The first view under [root] (the root itself included, depth first) that [predicate] accepts;
 * null when none does.
 */
fun findPlayerViewOf(root: View?, predicate: (View) -> Boolean): View? {
    if (root == null) return null
    if (predicate(root)) return root
    if (root is ViewGroup) {
        for (i in 0 until root.childCount) {
            // The first hit in a subtree ends the search at once.
            findPlayerViewOf(root.getChildAt(i), predicate)?.let { return it }
        }
    }
    return null
}
