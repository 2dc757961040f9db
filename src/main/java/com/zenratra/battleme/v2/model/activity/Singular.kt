/*
 * Formats an item as one string resource, filling its placeholders in order from values computed
 * from the item.
 */
package com.zenratra.battleme.v2.model.activity

import android.content.Context

class Singular<T : ActivityDto>(
    val messageResId: Int,
    val format: (T) -> List<Any?>
) : MessageSpec<T>() {
    override fun format(c: Context, item: T): String {
        return c.getString(messageResId, *format(item).toTypedArray())
    }
}
