/*
 * Hosts a user search in which a tap on a user ends the screen with a result instead of opening a
 * profile. EXTRA_FOR_ADD and EXTRA_ROOM_TYPE, set by createIntent, choose the title, the search's
 * group mode and which result is returned. For a personal chat the server validates the chat
 * first, and only then is the room fetched or made. A progress indicator covers the whole wait.
 */
package com.zenratra.battleme.section.messenger.room.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.chat.CreateChatSearchFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.messenger.firestore.Room
import com.zenratra.battleme.v2.model.rest.request.ValidateChatCreationRequest
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.launch
import unnamed.ErrorUtils
import unnamed.MessengerHelper
import unnamed.ResourceHelper
import unnamed.ToastHelper

/**
 * Picks a user for the messenger (the user search of CreateChatSearchFragment): for a personal
 * chat the chat with the picked user is found or made and handed back (EXTRA_CHAT_CREATED, a
 * Room); when adding members to a group the picked user is handed back (EXTRA_SELECTED_USERS).
 */
class RoomUserSelectionActivity : BaseSecondLevelActivity() {

    override fun createFragment(): BaseFragment = RoomUserSelectionFragment()

    /**
     * The title follows the same flag the fragment reads, so both always agree on the mode.
     */
    override fun getToolbarTitle(): String = ResourceHelper.getString(
        if (intent.getBooleanExtra(EXTRA_FOR_ADD, false)) R.string.messenger_group_add_members else R.string.messenger_create_new_chat_screen_title
    )

    override fun canShowOptionsMenu(menu: Menu): Boolean = false

    class RoomUserSelectionFragment : CreateChatSearchFragment() {
        /**
         * Read from the host activity's intent on each access; it is false while the fragment is
         * detached.
         */
        private val forAdd: Boolean
            get() = activity?.intent?.getBooleanExtra(EXTRA_FOR_ADD, false) ?: false

        private val roomType: String?
            get() = activity?.intent?.getStringExtra(EXTRA_ROOM_TYPE)

        /**
         * Group mode needs a room type other than PERSONAL; with no type the chat is personal.
         */
        override fun isGroupChat(): Boolean = roomType != null && roomType != Room.Type.PERSONAL

        override fun openUserProfileWithTransition(user: User, sharedElementView: View?) {
            // Captured at the tap, so the result and finish reach this activity after the
            // coroutine resumes.
            val activity = activity ?: return
            if (forAdd) {
                // Returns a one-element list without any server call.
                activity.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_SELECTED_USERS, arrayListOf(user)))
                activity.finish()
                return
            }
            showProgress()
            // Runs in the fragment's lifecycle scope, so leaving the screen cancels the wait.
            lifecycleScope.launch {
                try {
                    val validation = WebApiManager.getWebApi().chatsValidate(ValidateChatCreationRequest(listOf(user.userId)))
                    // A rejected validation shows the server's error and creates no room. The
                    // finally block still hides the progress.
                    if (!validation.isSuccessful) {
                        ErrorUtils.showError(ErrorUtils.getError(retrofit2.HttpException(validation)))
                        return@launch
                    }
                    val room = MessengerHelper.getOrCreatePersonalRoom(user)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CHAT_CREATED, room))
                    activity.finish()
                } catch (e: Exception) {
                    // Any exception from either call becomes a toast, and the screen stays open.
                    ToastHelper.showToast(ErrorUtils.getErrorMessage(e))
                } finally {
                    hideProgress()
                }
            }
        }
    }

    companion object {
        const val EXTRA_CHAT_CREATED = "EXTRA_CHAT_CREATED"
        const val EXTRA_SELECTED_USERS = "EXTRA_SELECTED_USERS"
        private const val EXTRA_FOR_ADD = "EXTRA_FOR_ADD"
        private const val EXTRA_ROOM_TYPE = "EXTRA_ROOM_TYPE"

        /** [forAdd]: members for a group of [roomType]; else the other user of a personal chat. */
        fun createIntent(context: Context, forAdd: Boolean, roomType: String?): Intent =
            Intent(context, RoomUserSelectionActivity::class.java)
                .putExtra(EXTRA_FOR_ADD, forAdd)
                .putExtra(EXTRA_ROOM_TYPE, roomType)
    }
}
