/*
 * Shows a WebView whose title and page URL come from the fragment arguments. onCreateView inflates
 * the layout, sets the activity title, calls showCenterText, and attaches a WebViewClient that
 * calls hideProgress when a page finishes. It then loads the URL and enables JavaScript.
 * onDestroyView empties viewCache after the base teardown.
 */
package com.zenratra.battleme.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BillingFragment

class WebviewFragment : BillingFragment() {

    override fun clearCachedViews() {
        viewCache.clear()
    }

    private val viewCache = HashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        super.onCreateView(inflater, container, savedInstanceState)

        // The layout root must itself be a WebView, or this cast throws ClassCastException; with
        // no URL argument, nothing is loaded below.
        val view = inflater.inflate(R.layout.fragment_webview, container, false) as WebView

        setActivityTitle(arguments?.getString(ARG_TITLE))

        showCenterText()

        view.webViewClient = object: WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                hideProgress()
            }
        }
        arguments?.getString(ARG_URL)?.let { view.loadUrl(it) }

        view.isVerticalScrollBarEnabled = true

        val settings = view.settings
        settings.javaScriptEnabled = true
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    companion object {

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_URL = "ARG_URL"
    }
}
