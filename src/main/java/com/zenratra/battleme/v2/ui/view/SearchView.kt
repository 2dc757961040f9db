/*
 * Rounded search bar that wraps an AppCompat SearchView with a leading icon. XML attributes decide
 * whether it takes touches and whether the icon is a fixed back button, and onFinishInflate wires
 * listeners from those flags. In back mode the icon forwards clicks to the listener set through
 * setBackButtonOnClick. Otherwise the icon switches between search and back images as the query
 * field gains or loses focus, and a click collapses the field. Query text is exposed as a Flow
 * through SearchQueryFlow.
 */
package com.zenratra.battleme.v2.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.zenratra.battleme.R
import kotlinx.coroutines.flow.Flow
import unnamed.SearchQueryFlow
import unnamed.SearchQuery

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The lookups are lazy, so they resolve on first use after the layout is inflated.
     */
    private val backIcon by lazy { findViewById<ImageView>(R.id.backIcon) }
    private val queryView by lazy { findViewById<androidx.appcompat.widget.SearchView>(R.id.query) }
    private val iconView by lazy { findViewById<View>(R.id.iconView) }

    private var interactive: Boolean = true
    private var showBackIcon: Boolean = false
    private var backButtonOnClick: OnClickListener? = null

    init {
        inflate(context, R.layout.view_search, this)
        setBackgroundResource(R.drawable.bg_rounded_rect_light_gray_small)

        // obtainStyledAttributes accepts a null attrs set, and the current field values then serve
        // as defaults.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SearchView, 0, 0)
        interactive = a.getBoolean(R.styleable.SearchView_interactive, interactive)
        showBackIcon = a.getBoolean(R.styleable.SearchView_showBackIcon, showBackIcon)
        a.recycle()
    }

    fun getBackButtonOnClick() = backButtonOnClick

    fun asFlow(): Flow<SearchQuery> = SearchQueryFlow.of(queryView)

    fun setQuery(query: String) {
        // Skips equal text because setQuery fires query-text listeners even with submit false,
        // which would echo a value back to a Flow collector.
        if (query != queryView.query.toString()) queryView.setQuery(query, false)
    }

    fun showKeyboard() {
        queryView.requestFocus()
        // The keyboard is toggled 150 ms after focus is requested; a toggle flips the current
        // state, so an already shown keyboard would be hidden.
        postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }, 150)
    }

    fun setBackButtonOnClick(backButtonOnClick: OnClickListener?) {
        this.backButtonOnClick = backButtonOnClick
    }

    fun setIconVisible(visible: Boolean) {
        iconView.isVisible = visible
    }

    // A non-interactive view swallows all touches before they reach the query field
    override fun onInterceptTouchEvent(ev: MotionEvent?) = !interactive

    override fun onFinishInflate() {
        super.onFinishInflate()

        if (showBackIcon) {
            backIcon.setImageResource(R.drawable.ic_menu_back)
            backIcon.setOnClickListener { backButtonOnClick?.onClick(it) }
            // Returning here skips the focus-driven icon switching and the focusable/clickable
            // lockdown below; touches are still intercepted when the view is non-interactive.
            return
        }

        queryView.setOnCloseListener {
            backIcon.setImageResource(R.drawable.ic_fab_search)
            // Returning false keeps SearchView's own close handling.
            false
        }

        queryView.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                backIcon.setImageResource(R.drawable.ic_menu_back)
            } else {
                backIcon.setImageResource(R.drawable.ic_fab_search)
            }
        }

        backIcon.setOnClickListener {
            // Acts only when the field is expanded; clearing focus then fires the focus listener,
            // which restores the search icon.
            if (!queryView.isIconified) {
                queryView.isIconified = true
                queryView.clearFocus()
            }
        }

        // Together with touch interception, this also stops the field from taking focus or clicks
        // some other way.
        if (!interactive) {
            queryView.isFocusable = false
            queryView.isClickable = false
        }
    }
}
