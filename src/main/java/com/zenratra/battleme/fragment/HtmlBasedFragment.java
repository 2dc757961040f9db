/*
 * Displays a web page in a fragment: onCreateView inflates the layout and binds the WebView, then
 * loadHtmlLink takes the URL from the fragment arguments and loads it.
 */
package com.zenratra.battleme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BillingFragment;

public class HtmlBasedFragment extends BillingFragment {

    public WebView webView;
    public String htmlLink;

    /**
     * Needs webView assigned first; without arguments nothing loads and htmlLink stays null.
     */
    public final void loadHtmlLink() {
        if (getArguments() != null) {
            htmlLink = getArguments().getString("EXTRA_HTML_LINK");
            getArguments().getInt("EXTRA_HTML_TITLE", -1);
            getArguments().getInt("EXTRA_HTML_TITLE_ICON", -1);
            webView.loadUrl(htmlLink);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment host adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_html_based, container, false);
        // Initialize views
        webView = (WebView) view.findViewById(R.id.webview_html_based);

        loadHtmlLink();

        return view;
    }
}
