package unnamed

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/** The newer name of FeedDividerDecoration: a divider of [dividerResId] under each row, [marginRes] apart. */
class FeedItemDivider(context: Context?, @DimenRes marginRes: Int, @DrawableRes dividerResId: Int) :
    FeedDividerDecoration(context, marginRes, 0, 0, true, dividerResId)
