/*
 * Picks a string resource by count and fills it with arguments drawn from the item.
 */
package com.zenratra.battleme.v2.model.activity

import android.content.Context
import androidx.annotation.StringRes

class CustomPlural<T : ActivityDto>(
    val count: Int,
    @StringRes val messageResIdOne: Int,
    @StringRes val messageResIdTwo: Int,
    @StringRes val messageResIdOther: Int,
    val format: (T) -> List<Any?>
) : MessageSpec<T>() {

    override fun format(c: Context, item: T): String {
        // Only counts 1 and 2 get their own strings; 0, 3 and up, and negatives all use
        // messageResIdOther.
        val resId = when (count) {
            1 -> messageResIdOne
            2 -> messageResIdTwo
            else -> messageResIdOther
        }
        val args = format(item)
        return c.getString(resId, *args.toTypedArray())
    }
}
