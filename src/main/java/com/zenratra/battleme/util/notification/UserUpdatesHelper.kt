package com.zenratra.battleme.util.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.Prefs
import unnamed.ResourceHelper

/**
 * The user's unread counts that the main tabs show as badges: new invites, new feed items
 * (mentions) and unread chat messages. They are kept in preferences; whoever learns a new count
 * sets it here, and every change is sent as a local broadcast to the screens that subscribed.
 */
object UserUpdatesHelper {

    const val ACTION_USER_UPDATES_CHANGED = "com.zenratra.battleme.action.USER_UPDATES_CHANGED"
    /** Sent by [updateUnreadMessages] when the chat rooms should reload their unread state. */
    const val ACTION_UPDATE_ROOMS = "com.zenratra.battleme.action.USER_UPDATES_UPDATE_ROOMS"
    private const val EXTRA_INVITES = "EXTRA_INVITES"
    private const val EXTRA_FEED = "EXTRA_FEED"
    private const val EXTRA_MESSAGES = "EXTRA_MESSAGES"

    private const val KEY_INVITES = "SP_KEY_UNREAD_INVITES_COUNT"
    private const val KEY_FEED = "SP_KEY_UNREAD_FEED_COUNT"
    private const val KEY_MESSAGES = "SP_KEY_UNREAD_MESSAGES_COUNT"

    @JvmStatic
    var unreadInvitesCount: Int
        get() = Prefs.getInt(KEY_INVITES, 0)
        set(value) = setCount(KEY_INVITES, value)

    @JvmStatic
    var unreadFeedCount: Int
        get() = Prefs.getInt(KEY_FEED, 0)
        set(value) = setCount(KEY_FEED, value)

    @JvmStatic
    var unreadMessagesCount: Int
        get() = Prefs.getInt(KEY_MESSAGES, 0)
        set(value) = setCount(KEY_MESSAGES, value)

    @JvmStatic
    fun getInvitesCount(): Int = unreadInvitesCount

    @JvmStatic
    fun getFeedCount(): Int = unreadFeedCount

    @JvmStatic
    fun getMessagesCount(): Int = unreadMessagesCount

    @JvmStatic
    fun clearUnreadInvites() {
        unreadInvitesCount = 0
    }

    /** The mentions were loaded afresh, so the user has seen the new ones. */
    @JvmStatic
    fun onMentionsRefreshed() {
        unreadFeedCount = 0
    }

    /**
     * [markRead] clears the unread messages count; [updateRooms] asks the chat rooms to reload their
     * unread state. The subscribers get the current counts either way.
     */
    @JvmStatic
    @JvmOverloads
    fun updateUnreadMessages(updateRooms: Boolean = false, markRead: Boolean = false) {
        if (markRead) {
            Prefs.putInt(KEY_MESSAGES, 0)
        }
        if (updateRooms) {
            LocalBroadcastManager.getInstance(ResourceHelper.context).sendBroadcast(Intent(ACTION_UPDATE_ROOMS))
        }
        notifyChanged()
    }

    /** Sends the current counts to the subscribers again. */
    @JvmStatic
    fun refresh() = notifyChanged()

    /** [onChanged] gets (invites, feed, messages) on every change until [unsubscribe]. */
    @JvmStatic
    fun subscribe(onChanged: (invitesCount: Int, feedCount: Int, messagesCount: Int) -> Unit): BroadcastReceiver {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onChanged(
                    intent?.getIntExtra(EXTRA_INVITES, 0) ?: 0,
                    intent?.getIntExtra(EXTRA_FEED, 0) ?: 0,
                    intent?.getIntExtra(EXTRA_MESSAGES, 0) ?: 0
                )
            }
        }
        LocalBroadcastManager.getInstance(ResourceHelper.context)
            .registerReceiver(receiver, IntentFilter(ACTION_USER_UPDATES_CHANGED))
        return receiver
    }

    @JvmStatic
    fun unsubscribe(receiver: BroadcastReceiver?) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(ResourceHelper.context).unregisterReceiver(receiver)
        }
    }

    @JvmStatic
    fun registerBroadcastForChanges(onChanged: (invitesCount: Int, feedCount: Int, messagesCount: Int) -> Unit): BroadcastReceiver =
        subscribe(onChanged)

    @JvmStatic
    fun unregisterBroadcast(receiver: BroadcastReceiver?) = unsubscribe(receiver)

    private fun setCount(key: String, value: Int) {
        val count = value.coerceAtLeast(0)
        if (Prefs.getInt(key, 0) != count) {
            Prefs.putInt(key, count)
            notifyChanged()
        }
    }

    private fun notifyChanged() {
        LocalBroadcastManager.getInstance(ResourceHelper.context).sendBroadcast(
            Intent(ACTION_USER_UPDATES_CHANGED)
                .putExtra(EXTRA_INVITES, unreadInvitesCount)
                .putExtra(EXTRA_FEED, unreadFeedCount)
                .putExtra(EXTRA_MESSAGES, unreadMessagesCount)
        )
    }
}
