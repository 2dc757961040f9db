/*
 * Lists beats from the REST API with search. Query changes are debounced for 500 ms before the
 * list is reloaded from offset 0. On refresh, easy mixes are put in front of the results, and
 * paging offsets leave out the mixes already shown. When a request fails and the list is empty,
 * beats stored locally are shown instead. Beat changes reported through the listener are written
 * back into the adapter.
 */
package com.zenratra.battleme.section.studio.beat

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.SearchView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.OsType
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetBeatsResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlin.math.max
import retrofit.RetrofitError
import retrofit.client.Response
import unnamed.ApiCallback
import unnamed.DatabaseManager
import unnamed.EasyMix

class AllBeatsPageFragment : BeatsPageFragment(), SearchView.OnQueryTextListener, BeatsFragment.Listener {
    /**
     * Created in onCreate; pending searches are cleared on each accepted keystroke and in onStop.
     */
    private var debounceHandler: Handler? = null
    /**
     * Last text seen in the search box; it is sent with every load, including later pages.
     */
    private var currentQuery: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debounceHandler = Handler()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        // The fragment registers an anonymous listener that forwards text changes to its own
        // onQueryTextChange.
        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                this@AllBeatsPageFragment.onQueryTextChange(newText)
                return false
            }
        })
    }

    override fun onQueryTextChange(newText: String): Boolean {
        return if (newText == currentQuery) {
            false
        } else {
            // Searches when text is deleted, cleared, or is at least 2 characters long: "" to "a"
            // schedules nothing, "ab" schedules a search, and "ab" back to "a" also schedules one
            // because the text got shorter.
            if (newText.length < currentQuery.length || newText.isEmpty() || newText.length >= 2) {
                // Delay the search while the user is typing
                debounceHandler?.removeCallbacksAndMessages(null)
                debounceHandler?.postDelayed({ loadBeats(0, true, getLoadCallback()) }, 500)
            }
            // Updated even when no search was scheduled; a pending load reads currentQuery when it
            // runs, so it uses the latest text.
            currentQuery = newText
            false
        }
    }

    override fun onStop() {
        super.onStop()
        debounceHandler?.removeCallbacksAndMessages(null)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun loadBeats(offset: Int, refresh: Boolean, callback: BeatsPageFragment.Callback) {
        // Easy mixes are shown before the beats, so the offset sent to the REST API counts only the other beats
        var apiOffset = offset
        // Example: offset 25 with 5 easy mixes in the adapter gives apiOffset 20; a refresh or
        // offset 0 is passed unchanged.
        if (!refresh && offset > 0) {
            val mixes = getBeatsAdapter()?.getItems()?.count { it is Beat && it.isEasyMix } ?: 0
            apiOffset = max(0, offset - mixes)
        }
        super.loadBeats(apiOffset, refresh, callback)
        // Requests pages of 20 beats for Android, filtered by the current query.
        WebApiManager.getWebApi().getBeats(apiOffset, 20, OsType.ANDROID.id, currentQuery, null, object : ApiCallback<GetBeatsResponse<Beat>>() {

            override fun onSuccess(getBeatsResponse: GetBeatsResponse<Beat>?, response: Response) {
                // On refresh put the easy mixes at the top
                if (refresh && getBeatsResponse != null) {
                    // A null result list gets no mixes; the mixes go in at index 0.
                    getBeatsResponse.result?.addAll(0, EasyMix.getValues())
                }

                callback.onLoaded(getBeatsResponse?.result, refresh)
            }

            override fun onError(errorResponse: ErrorResponse?, retrofitError: RetrofitError?) {
                callback.onError(errorResponse, retrofitError)

                // The error is reported first; local beats are then loaded only if the adapter has
                // no items.
                loadLocalBeats(callback)
            }

            override fun onFinish(success: Boolean) {
                // Called after every request, whether it succeeded or failed.
                callback.onFinished()
            }
        })
    }

    private fun loadLocalBeats(callback: BeatsPageFragment.Callback) {
        if (getBeatsAdapter()?.getItemCount() == 0) {
            callback.onLoaded(DatabaseManager.getInstance().getLocalBeats(false), true)
        }
    }

    override fun onBeatChanged(beat: Beat) {
        getBeatsAdapter()?.updateBeat(beat)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
