package unnamed

import android.graphics.Color
import android.text.style.ForegroundColorSpan

/** Written for the recovered code, whose copy was lost: the greyed divider between two rhymes. */
class DividerSpan : ForegroundColorSpan(Color.LTGRAY)
