// The view properties that the Kotlin Android Extensions plugin made for layout
// view_judge_toolbar_farming (the plugin is gone): each looks its view up by id in the view.
package kotlinx.android.synthetic.main.view_judge_toolbar_farming.view

import android.view.View
import android.widget.TextView
import com.zenratra.battleme.R

/**
 * Three TextViews found under the receiver at every read. The properties only find the views, and
 * setting their texts is left to the callers.
 */
val View.tvDiamondsValue: TextView get() = findViewById(R.id.tvDiamondsValue)
val View.tvJudgeSessionTitle: TextView get() = findViewById(R.id.tvJudgeSessionTitle)
val View.tvTicketAvailable: TextView get() = findViewById(R.id.tvTicketAvailable)
