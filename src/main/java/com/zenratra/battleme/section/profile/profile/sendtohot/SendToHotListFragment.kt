/*
 * Shows two paged activity lists in one RecyclerView, with one tab per SendToHotSectionType to
 * switch between them. The first view creation and each tab change call load with reload set,
 * which drops the cursor and empties the list. When canLoadMore allows it, the pagination scroll
 * listener calls load without reload, and the kept cursor asks for the next page. The loading and
 * endReached flags stop a page from being requested while another is in flight or after the last
 * one. A reply is applied only while sectionType still equals the section it was requested for.
 */
package com.zenratra.battleme.section.profile.profile.sendtohot

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.model.activity.ActivityDto
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.view.RecyclerViewWithEmptyView
import kotlinx.coroutines.launch
import unnamed.AppSettings2
import unnamed.ErrorUtils
import unnamed.PaginationCallbacks
import unnamed.PaginationScrollListener

/**
 * The Send-to-Hot history of the signed-in user: the tracks of others the user sent to Hot, and
 * the user's tracks others sent to Hot (a tab each), loaded page by page from the activities.
 */
class SendToHotListFragment : BaseFragment(R.layout.fragment_send_to_hot_list) {

    private val adapter = ActivitiesAdapter()
    private var sectionType = SendToHotSectionType.SENT_BY_ME
    /**
     * The server's cursor for the next page: null before the first page, and null after a reply
     * that has no further page.
     */
    private var nextCursor: String? = null
    private var loading = false
    private var endReached = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Maps the argument back by enum name. A missing or unknown name falls back to SENT_BY_ME.
        sectionType = arguments?.getString(ARG_SECTION_TYPE)?.let { name -> SendToHotSectionType.values().firstOrNull { it.name == name } }
            ?: SendToHotSectionType.SENT_BY_ME
        val list = view.findViewById<RecyclerViewWithEmptyView>(R.id.rvSendToHot)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.setEmptyView(view.findViewById(R.id.tvEmptyView))
        list.addOnScrollListener(PaginationScrollListener(object : PaginationCallbacks {
            // Blocks further page requests while one is running or once the last page has arrived.
            override fun canLoadMore(): Boolean = !loading && !endReached

            override fun onLoadMore() = load(false)
        }))
        val tabs = view.findViewById<TabLayout>(R.id.tabLayoutSendToHot)
        // Each tab carries its section type as its tag, and only the tab matching sectionType is
        // added as selected.
        SendToHotSectionType.values().forEach { type ->
            tabs.addTab(tabs.newTab().setText(titleOf(type)).setTag(type), type == sectionType)
        }
        // The listener is attached only after the tabs are added, so selecting the initial tab
        // does not start a load; the load(true) below does that once.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab with no section tag is ignored. Any other tab restarts the list from the
                // first page of its section.
                sectionType = tab.tag as? SendToHotSectionType ?: return
                load(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        load(true)
    }

    private fun titleOf(type: SendToHotSectionType) = when (type) {
        SendToHotSectionType.SENT_BY_ME -> R.string.send_to_hot_sent_by_me
        SendToHotSectionType.SENT_TO_ME -> R.string.send_to_hot_sent_to_me
    }

    /** Loads the first page of the list shown ([reload]), or its next one. */
    private fun load(reload: Boolean) {
        // A reload empties the list and forgets the cursor before the request, so the first page
        // replaces what the other section showed instead of following it.
        if (reload) {
            nextCursor = null
            endReached = false
            adapter.setItems(emptyList(), false)
        }
        loading = true
        // Section, user and cursor are captured before the coroutine starts, so the request uses
        // the values from call time even if a tab change alters the fields meanwhile.
        val type = sectionType
        val userId = AppSettings2.getCurrentUserId()
        val cursor = nextCursor
        // Only a reload shows the progress indicator, but the finally block hides it after every
        // page.
        if (reload) showProgress()
        // The scope belongs to the view's lifecycle, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = WebApiManager.getApi()
                val page = if (type == SendToHotSectionType.SENT_BY_ME) {
                    api.getOtherTracksSendToHotByUser(userId, cursor, PAGE_SIZE)
                } else {
                    api.getUserTracksSendToHotByOthers(userId, cursor, PAGE_SIZE)
                }
                // A reply for a section that is no longer shown is discarded, and the finally
                // block still clears loading.
                if (type == sectionType) {
                    val items = page.result.orEmpty()
                    nextCursor = page.nextCursor
                    // The end is reached when the cursor is null or the page is short. With
                    // PAGE_SIZE 20, a page of 13 items stops further loads even when a cursor came
                    // with it.
                    endReached = nextCursor == null || items.size < PAGE_SIZE
                    adapter.setItems(items, true)
                }
            } catch (e: Exception) {
                // A failed page is reported and leaves the cursor and endReached as they were, so
                // the next scroll asks for the same page again.
                ErrorUtils.showError(ErrorUtils.getError(e))
            } finally {
                loading = false
                hideProgress()
            }
        }
    }

    /** The activities of the list, each as its message and when it happened. */
    private class ActivitiesAdapter : RecyclerView.Adapter<ActivitiesAdapter.Holder>() {
        private val items = ArrayList<ActivityDto>()

        /**
         * With append false the page replaces the list, and with true it is added at the end.
         * Either way every row is rebound.
         */
        fun setItems(list: List<ActivityDto>, append: Boolean) {
            if (!append) items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_list_item_send_to_hot, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // The activity's class is cast to take this DTO type so its messageSpec can format the
            // item. The cast is not checked at runtime.
            @Suppress("UNCHECKED_CAST")
            val activityClass = item.activityClass as com.zenratra.battleme.v2.model.activity.ActivityClass<ActivityDto>
            // When there is no messageSpec, the text is set to null and the row shows no message.
            holder.tvText.text = activityClass.messageSpec?.format(holder.itemView.context, item)
            // The creation time in milliseconds is shown relative to the current time, for example
            // as a span of hours ago.
            holder.tvTime.text = DateUtils.getRelativeTimeSpanString(item.createdAt.time)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val tvText: TextView = view.findViewById(R.id.tvText)
            val tvTime: TextView = view.findViewById(R.id.tvTime)
        }
    }

    companion object {
        /**
         * Argument key holding a SendToHotSectionType name, read in onViewCreated.
         */
        const val ARG_SECTION_TYPE = "ARG_SECTION_TYPE"
        const val ARG_SOURCE = "ARG_SOURCE"
        /**
         * Used both as the page size sent to the API and as the size below which a page counts as
         * the last.
         */
        private const val PAGE_SIZE = 20
    }
}
