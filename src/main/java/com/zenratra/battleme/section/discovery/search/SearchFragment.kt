/*
 * Hosts a tabbed search screen with one tab per result type, backed by a view model shared with
 * the hosting activity. Debounced input from the search view becomes either a query update or a
 * search call. The query flow writes text back into the search view, and page changes set the
 * selected tab type.
 */
package com.zenratra.battleme.section.discovery.search

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseTabFragment
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import unnamed.KeyboardUtils
import unnamed.SearchPagerAdapter
import unnamed.SearchViewModel

class SearchFragment : BaseTabFragment() {

    /**
     * Scoped to the activity, so its query and tab state outlive this fragment's view and
     * instance.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    override fun getContentLayoutRes(): Int = R.layout.fragment_search

    override fun hasToolbar(): Boolean = false

    private fun initUi() {

        val adapter = SearchPagerAdapter(
            tabs,
            this
        )

        // set up the ViewPager with the sections adapter.
        searchPager.adapter = adapter
        // Keeps every tab's page alive off screen; with one page per result type, this equals the
        // enum's value count.
        searchPager.offscreenPageLimit = adapter.itemCount
        // set up Tabs
        TabLayoutMediator(tabLayoutSearch, searchPager) { tab, position ->
            tab.text = getString(adapter.items[position].titleRes)
        }.attach()

        searchPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Publishes the type behind the selected page, indexing the same adapter items the
                // tab titles use.
                viewModel.tabType.value = adapter.items[position]
            }
        })

        // Acts only after 400 ms without typing and skips repeated values, so each keystroke does
        // not trigger a search.
        searchView
            .asFlow()
            .debounce(400L)
            .distinctUntilChanged()
            .collectFlow { textData ->
                if (!textData.isValid()) {
                    viewModel.query.value = textData.value.orEmpty()
                } else {
                    viewModel.search(textData.value!!)
                }
            }

        searchView.setBackButtonOnClick {
            KeyboardUtils.hideKeyboard(it)
            it.clearFocus()
            requireActivity().onBackPressed()
        }

        viewModel.query.collectFlow {
            searchView.setQuery(it)
        }
        viewModel.searchVisible.observeData {
            searchView.setIconVisible(it)
        }
        searchView.showKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the query here because the activity-scoped view model would otherwise keep the
        // old text for the next search screen.
        viewModel.query.value = ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    companion object {

        val tabs =
            SearchResultType.values().toList()

    }
}
