/*
 * Forwards each question about the signed-in user to AppSettings under several names, so Java and
 * Kotlin callers written against different names reach the same settings. The object keeps no
 * state of its own: instance, companion and user are all the object itself, and every getter reads
 * AppSettings again on each call. Only a few members add logic. The User-taking overloads fall
 * back to, or compare with, the stored id; voteStep reads the voting power from ServerConfig's
 * settings answer; generateDraftId makes a random UUID.
 */
package unnamed

import com.zenratra.battleme.v2.model.User
import java.util.UUID

/**
 * Another name of the signed-in user's settings: each member hands on to AppSettings.
 */
object AppSettings2 {

    /** Java callers reach the one instance as AppSettings2.instance. */
    @JvmField
    val instance: AppSettings2 = this

    /** Java's AppSettings2.companion, Kotlin's AppSettings2.user. */
    @JvmField
    val companion: AppSettings2 = this

    /**
     * A third alias: instance, companion and user are all equal to this.
     */
    @JvmField
    val user: AppSettings2 = this

    /** The signed-in user's id, 0 when nobody is signed in. */
    val myId: Int
        get() = AppSettings.getUserId()

    /**
     * getUserId(), userId() and myId return the same value, from AppSettings.getUserId.
     */
    @JvmStatic
    fun getUserId(): Int = AppSettings.getUserId()

    /**
     * Reads AppSettings.getCurrentUserId, a different method from the one getUserId uses.
     */
    @JvmStatic
    fun getCurrentUserId(): Int = AppSettings.getCurrentUserId()

    @JvmStatic
    fun userId(): Int = AppSettings.getUserId()

    /** The id of [user], or the signed-in user's when null. */
    @JvmStatic
    fun getUserId(user: User?): Int = user?.userId ?: AppSettings.getUserId()

    @JvmStatic
    fun isCurrentUser(userId: Int): Boolean = AppSettings.isCurrentUser(userId)

    /** [user] is the signed-in user. */
    @JvmStatic
    fun isCurrentUser(user: User?): Boolean = user != null && AppSettings.isCurrentUser(user.userId)

    @JvmStatic
    fun isLoggedIn(): Boolean = AppSettings.isLoggedIn()

    val isLoggedIn: Boolean
        /**
         * The JvmName gives this getter a separate JVM name from the isLoggedIn() function above,
         * whose signature it would otherwise share.
         */
        @JvmName("isLoggedInValue") get() = AppSettings.isLoggedIn()

    /**
     * Authorized means exactly logged in here; no further check is made.
     */
    @JvmStatic
    fun isAuthorized(): Boolean = AppSettings.isLoggedIn()

    @JvmStatic
    fun isGuest(): Boolean = AppSettings.isGuest()

    @JvmStatic
    fun isJudge(): Boolean = AppSettings.isJudge()

    @JvmStatic
    fun isPremium(): Boolean = AppSettings.isPremium()

    @JvmStatic
    fun getEmail(): String? = AppSettings.email

    /**
     * Writes straight through to AppSettings.email; null is passed on as is.
     */
    @JvmStatic
    fun setEmail(email: String?) {
        AppSettings.email = email
    }

    @JvmStatic
    fun getRegion(): String = AppSettings.getRegion()

    @JvmStatic
    fun region(): String = AppSettings.getRegion()

    @JvmStatic
    fun setRegion(region: String?) = AppSettings.setRegion(region)

    /** The signed-in user's picture url (any argument is ignored: there is one size). */
    @JvmStatic
    fun getUserAvatarUrl(size: Any?): String? = AppSettings.getUserpic()

    /**
     * The benji count is what AppSettings keeps as money.
     */
    @JvmStatic
    fun getBenjiCount(): Int = AppSettings.getMoney()

    @JvmStatic
    fun isBenjiUnlocked(): Boolean = AppSettings.isBenjiUnlocked()

    @JvmStatic
    fun getDiamondsCount(): Int = AppSettings.getDiamondsCount()

    @JvmStatic
    fun getUploadedTracksCount(): Int = AppSettings.getTrackCount()

    val unreadCount: Int
        get() = AppSettings.getUnreadCount()

    @JvmStatic
    fun saveProfile(user: User) = AppSettings.saveProfile(user)

    @JvmStatic
    fun isDirectLaunch(): Boolean = AppSettings.isDirectLaunch()

    @JvmStatic
    fun isPasteAllowed(): Boolean = AppSettings.isPasteAllowed()

    @JvmStatic
    fun onBeatScreenFirstOpened() = AppSettings.onBeatScreenFirstOpened()

    @JvmStatic
    fun onSentForBenjis() = AppSettings.onSentForBenjis()

    @JvmStatic
    fun addArSentUid(uid: String?) = AppSettings.addArSentUid(uid)

    @JvmStatic
    fun getArSentUids(): Set<String> = AppSettings.getArSentUids()

    @JvmStatic
    fun getArCompletedUids(): Set<String> = AppSettings.getArCompletedUids()

    /** The votes one tap gives: the settings answer's voting power, else 1. */
    @JvmStatic
    fun voteStep(): Int = ServerConfig.settingsResponse?.votingPower?.takeIf { it > 0 } ?: 1

    /** A new id for a draft made on this device. */
    @JvmStatic
    fun generateDraftId(): String = UUID.randomUUID().toString()
}
