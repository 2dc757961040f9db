/*
 * Watches the input's text and, after each change, looks for the "@name" that ends at the cursor.
 * If one is found, a search for it runs once typing pauses. The answer to the latest search fills
 * a popup under the input, and picking an entry replaces the typed part with the full username.
 * The steps share three pieces of state: enabled, which is checked by the watcher and again when
 * an answer arrives; the one pending search; and the one request in flight. Each pending search
 * and each request is replaced by the next.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.appcompat.widget.ListPopupWindow
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.GetListUsersResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Suggests users while "@name" is typed in a comment's [input]: the users found by the backend's
 * user search are listed under the input, and picking one completes the mention with the username.
 * [parentUid] is the content the comment is written on. Turned off with [setEnabled] while text is
 * put into the input by the app.
 */
class MentionsHelper(
    private val activity: Activity,
    private val input: EditText,
    val parentUid: String
) {

    private var enabled = true
    private val handler = Handler(Looper.getMainLooper())
    private var pendingSearch: Runnable? = null
    private var call: Call<GetListUsersResponse>? = null
    private val popup = ListPopupWindow(activity).apply {
        anchorView = input
        isModal = false
    }

    init {
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (enabled) onTextChanged()
            }
        })
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) dismiss()
    }

    /** The "@name" being typed at the cursor (without "@"), or null. */
    private fun currentMention(): Pair<Int, String>? {
        val text = input.text ?: return null
        // With no cursor (selectionStart is -1) there is no mention.
        val cursor = input.selectionStart.takeIf { it >= 0 } ?: return null
        val at = text.lastIndexOf('@', cursor - 1)
        // The "@" must start the text or follow whitespace. In "hi @jo" with the cursor at 6, at
        // is 3. In "me@jo" the "@" follows "e", so nothing is suggested.
        if (at < 0 || (at > 0 && !text[at - 1].isWhitespace())) return null
        val query = text.substring(at + 1, cursor)
        // Fewer than two characters, or any character other than letters, digits, "." and "_",
        // ends the mention, so typing a space after the name closes the popup.
        if (query.length < MIN_QUERY || query.any { !(it.isLetterOrDigit() || it == '.' || it == '_') }) return null
        return at to query
    }

    private fun onTextChanged() {
        // Each change drops the search still waiting, so a search is sent only after a pause of
        // SEARCH_DELAY_MS following the last change.
        pendingSearch?.let { handler.removeCallbacks(it) }
        val mention = currentMention()
        if (mention == null) {
            dismiss()
            return
        }
        val search = Runnable { search(mention.second) }
        pendingSearch = search
        handler.postDelayed(search, SEARCH_DELAY_MS)
    }

    private fun search(query: String) {
        // Cancels the previous request so an older answer cannot replace a newer one. The failure
        // of a cancelled request is not logged.
        call?.cancel()
        call = WebApiManager.getApi().searchUsers(query, 0, MAX_USERS, false, true).also {
            it.enqueue(object : Callback<GetListUsersResponse> {
                override fun onResponse(call: Call<GetListUsersResponse>, response: Response<GetListUsersResponse>) {
                    show(response.body()?.result.orEmpty())
                }

                override fun onFailure(call: Call<GetListUsersResponse>, t: Throwable) {
                    if (!call.isCanceled) Logger.error(t, "user search")
                }
            })
        }
    }

    private fun show(users: List<User>) {
        // The answer arrives later, so the state is checked again. Being turned off, a finishing
        // activity, no mention at the cursor any more, or no users each close the popup.
        if (!enabled || activity.isFinishing || currentMention() == null || users.isEmpty()) {
            dismiss()
            return
        }
        // Users without a username are dropped. The popup is built from this same list, so a
        // picked position indexes names directly.
        val names = users.mapNotNull { it.userName }
        popup.setAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1, names.map { "@$it" }))
        popup.setOnItemClickListener { _, _, position, _ -> complete(names[position]) }
        popup.show()
    }

    private fun complete(userName: String) {
        // The mention is located again, because the text may have changed since the search.
        val (at, query) = currentMention() ?: return dismiss()
        // The watcher is turned off around the replace so the new text does not start another
        // search. For at 3 and "jo", the span 3..6 becomes "@john ", and its trailing space ends
        // the mention.
        enabled = false
        input.text.replace(at, at + 1 + query.length, "@$userName ")
        enabled = true
        dismiss()
    }

    private fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }

    private companion object {
        const val MIN_QUERY = 2
        const val MAX_USERS = 10
        const val SEARCH_DELAY_MS = 300L
    }
}
