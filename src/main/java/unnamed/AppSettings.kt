/*
 * Keeps the signed-in user's session, profile and per-user flags in Prefs, and reads and writes
 * each value straight through, so nothing is cached and every caller sees the latest write.
 * saveProfile copies a server User into the session keys, and clearSession removes exactly the
 * keys in SESSION_KEYS. Everything else, such as first-run, onboarding and developer e-mail,
 * survives sign-out. Signed-in state comes from the stored user id, and the premium, guest and
 * benji checks build on it. Java reaches the object through the static forms or the instance,
 * profile and settings fields.
 */
package unnamed

import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.User

/**
 * The signed-in user and the app's per-user settings, kept in Prefs. A user is signed in when a
 * user id (above 0) is stored; sign-in stores the session (UserUtil's setters), a loaded profile
 * refreshes it (saveProfile), sign-out clears it (clearSession). AppSettings2, UserSession, UserUtil,
 * UserManager, CurrentUser, UserInfo and Settings hand on to it.
 *
 * Premium comes only from the server: the profile's premium flag or the premium end date that the
 * settings answer gives (SubscriptionManager stores it); billing has no say here.
 */
object AppSettings {

    /**
     * These strings are the names stored in Prefs. Renaming one makes existing installs lose that
     * value, because reads then fall back to their defaults.
     */
    private const val KEY_USER_ID = "SP_KEY_USER_ID"
    private const val KEY_USER_NAME = "SP_KEY_USER_NAME"
    private const val KEY_REGION = "SP_KEY_REGION"
    private const val KEY_AUTH_TOKEN = "SP_KEY_AUTH_TOKEN"
    private const val KEY_DISPLAY_NAME = "SP_KEY_DISPLAY_NAME"
    private const val KEY_USERPIC = "SP_KEY_USERPIC"
    private const val KEY_AVATAR_PATH = "SP_KEY_AVATAR_PATH"
    private const val KEY_EMAIL = "SP_KEY_EMAIL"
    private const val KEY_EMAIL_VERIFIED = "SP_KEY_EMAIL_VERIFIED"
    private const val KEY_LOCATION = "SP_KEY_LOCATION"
    private const val KEY_MUSIC_STYLE = "SP_KEY_MUSIC_STYLE"
    private const val KEY_SIGN_UP_METHOD = "SP_KEY_SIGN_UP_METHOD"
    private const val KEY_MONEY = "PREFS_KEY_USER_BENJI"
    private const val KEY_DIAMONDS = "SP_KEY_DIAMONDS"
    private const val KEY_TRACK_COUNT = "SP_KEY_TRACK_COUNT"
    private const val KEY_PHOTO_COUNT = "SP_KEY_PHOTO_COUNT"
    private const val KEY_CREATED_AT = "SP_KEY_CREATED_AT"
    private const val KEY_ROLE = "SP_KEY_ROLE"
    private const val KEY_PREMIUM = "SP_KEY_PREMIUM"
    private const val KEY_PREMIUM_EXPIRES_AT = "SP_KEY_PREMIUM_EXPIRES_AT"
    private const val KEY_EXCLUDED_USERS = "SP_KEY_EXCLUDED_USER_IDS"
    private const val KEY_DEVELOPER_EMAIL = "SP_KEY_DEVELOPER_EMAIL"
    private const val KEY_FIRST_RUN = "SP_KEY_FIRST_RUN"
    private const val KEY_EDIT_BLOCKED = "SP_KEY_EDIT_BLOCKED"
    private const val KEY_ONBOARDING_SHOWN = "SP_KEY_ONBOARDING_SHOWN"
    private const val KEY_TUTORIAL_SHOWN = "SP_KEY_TUTORIAL_SHOWN"
    private const val KEY_EASYMIX_STARTED = "SP_KEY_EASYMIX_STARTED"
    private const val KEY_APP_RATE_SCORE = "SP_KEY_APP_RATE_SCORE"
    private const val KEY_PRIVACY_UPDATED = "SP_KEY_PRIVACY_UPDATED"
    private const val KEY_INTRO_PREMIUM_PENDING = "SP_KEY_INTRODUCTORY_PREMIUM_PENDING"
    private const val KEY_VIDEO_PLAYBACK_PENDING = "SP_KEY_VIDEO_PLAYBACK_PENDING"
    private const val KEY_RHYME_HINT_DISABLED = "SP_KEY_RHYME_HINT_ANIMATION_DISABLED"
    private const val KEY_PURCHASES_CHECKED = "SP_KEY_PURCHASES_CHECKED"
    private const val KEY_AR_SENT_UIDS = "SP_KEY_AR_SENT_UIDS"
    private const val KEY_AR_COMPLETED_UIDS = "SP_KEY_AR_COMPLETED_UIDS"
    private const val KEY_SENT_FOR_BENJIS = "SP_KEY_SENT_TO_HOT_FOR_BENJIS"
    private const val KEY_BENJI_UNLOCKED = "SP_KEY_BENJI_UNLOCKED"
    private const val KEY_UNREAD_COUNT = "SP_KEY_UNREAD_COUNT"
    private const val KEY_DIRECT_LAUNCH = "SP_KEY_DIRECT_LAUNCH"
    private const val KEY_PASTE_ALLOWED = "SP_KEY_PASTE_ALLOWED"
    private const val KEY_BEAT_SCREEN_OPENED = "SP_KEY_BEAT_SCREEN_OPENED"
    private const val KEY_BENJI_BONUS = "SP_KEY_BENJI_BONUS"

    /** The sign-up method of accounts made without credentials (dummy sign-up). */
    const val SIGN_UP_METHOD_DUMMY = "dummy"

    /**
     * Matched against the stored role after lowercasing, so "Judge" or "EXPERT" also count; a
     * missing role never matches.
     */
    private val JUDGE_ROLES = setOf("judge", "expert")

    /** The session values that sign-out removes. */
    private val SESSION_KEYS = arrayOf(KEY_USER_ID, KEY_USER_NAME, KEY_REGION, KEY_AUTH_TOKEN,
            KEY_DISPLAY_NAME, KEY_USERPIC, KEY_AVATAR_PATH, KEY_EMAIL, KEY_EMAIL_VERIFIED, KEY_LOCATION,
            KEY_MUSIC_STYLE, KEY_SIGN_UP_METHOD, KEY_MONEY, KEY_DIAMONDS, KEY_TRACK_COUNT, KEY_PHOTO_COUNT,
            KEY_CREATED_AT, KEY_ROLE, KEY_PREMIUM, KEY_PREMIUM_EXPIRES_AT, KEY_PURCHASES_CHECKED,
            KEY_AR_SENT_UIDS, KEY_AR_COMPLETED_UIDS, KEY_SENT_FOR_BENJIS, KEY_BENJI_UNLOCKED, KEY_UNREAD_COUNT, KEY_BENJI_BONUS)

    /** Java callers reach the one instance as AppSettings.instance (also .profile and .settings). */
    @JvmField
    val instance: AppSettings = this

    @JvmField
    val profile: AppSettings = this

    @JvmField
    val settings: AppSettings = this

    /**
     * Asks the store and the server for the user's purchases again; SubscriptionManager sets it
     * (it is in the screens' part of the build).
     */
    @JvmStatic
    var purchasesRestorer: Runnable? = null

    // region The signed-in user

    @JvmStatic
    fun getUserId(): Int = Prefs.getInt(KEY_USER_ID, 0)

    /**
     * Storing a positive id alone makes isLoggedIn true. The other session values are written
     * separately, by saveProfile or their own setters.
     */
    @JvmStatic
    fun setUserId(userId: Int) = Prefs.putInt(KEY_USER_ID, userId)

    /**
     * Kotlin property forms of the id. The JvmName keeps their getters from clashing on the JVM
     * with the getUserId and getCurrentUserId functions.
     */
    val userId: Int
        @JvmName("userIdValue") get() = getUserId()

    @JvmStatic
    fun currentUserId(): Int = getUserId()

    @JvmStatic
    fun getCurrentUserId(): Int = getUserId()

    val currentUserId: Int
        @JvmName("currentUserIdValue") get() = getUserId()

    /**
     * Signed in means a stored id above 0. The default 0, and any negative id, count as signed
     * out.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = getUserId() > 0

    val isAuthorized: Boolean
        @JvmStatic get() = isLoggedIn()

    /** Whether [userId] is the signed-in user. */
    @JvmStatic
    fun isCurrentUser(userId: Int): Boolean = userId > 0 && userId == getUserId()

    @JvmStatic
    fun getAuthToken(): String? = Prefs.getString(KEY_AUTH_TOKEN, null)

    @JvmStatic
    fun setAuthToken(authToken: String?) = Prefs.putString(KEY_AUTH_TOKEN, authToken)

    @JvmStatic
    fun getUserName(): String? = Prefs.getString(KEY_USER_NAME, null)

    @JvmStatic
    fun setUserName(userName: String?) = Prefs.putString(KEY_USER_NAME, userName)

    @JvmStatic
    fun getDisplayName(): String? = Prefs.getString(KEY_DISPLAY_NAME, null)

    @JvmStatic
    fun setDisplayName(displayName: String?) = Prefs.putString(KEY_DISPLAY_NAME, displayName)

    @JvmStatic
    fun getUserpic(): String? = Prefs.getString(KEY_USERPIC, null)

    @JvmStatic
    fun setUserpic(userpic: String?) = Prefs.putString(KEY_USERPIC, userpic)

    /** A picture of the user kept on the device (set after a local avatar change), else null. */
    @JvmStatic
    fun getAvatarPath(): String? = Prefs.getString(KEY_AVATAR_PATH, null)

    /**
     * Part of SESSION_KEYS, so the local avatar path is forgotten on sign-out; the file itself
     * isn't touched here.
     */
    @JvmStatic
    fun setAvatarPath(path: String?) = Prefs.putString(KEY_AVATAR_PATH, path)

    /** The signed-in user's id (0 when nobody is signed in). */
    @JvmStatic
    fun getMyUserUid(): Int = getUserId()

    /**
     * No JvmStatic here, so Java reaches it as getEmail and setEmail on the instance rather than
     * statically.
     */
    var email: String?
        get() = Prefs.getString(KEY_EMAIL, null)
        set(value) = Prefs.putString(KEY_EMAIL, value)

    /**
     * Only saveProfile writes this, copying the profile's isActivated flag.
     */
    val isEmailVerified: Boolean
        @JvmStatic get() = Prefs.getBoolean(KEY_EMAIL_VERIFIED, false)

    @JvmStatic
    fun getLocation(): String? = Prefs.getString(KEY_LOCATION, null)

    @JvmStatic
    fun setLocation(location: String?) = Prefs.putString(KEY_LOCATION, location)

    @JvmStatic
    fun getMusicStyle(): Int = Prefs.getInt(KEY_MUSIC_STYLE, 0)

    @JvmStatic
    fun setMusicStyle(musicStyle: Int) = Prefs.putInt(KEY_MUSIC_STYLE, musicStyle)

    /**
     * Returns an empty string when no region is stored, so callers need no null check.
     */
    @JvmStatic
    fun getRegion(): String = Prefs.getString(KEY_REGION, null) ?: ""

    @JvmStatic
    fun setRegion(region: String?) = Prefs.putString(KEY_REGION, region)

    /** How the account signed up (an AuthType name, or "dummy"). */
    val socialNetwork: String?
        get() = Prefs.getString(KEY_SIGN_UP_METHOD, null)

    /**
     * Stores the value that socialNetwork reads. saveProfile only overwrites it when the profile
     * carries a method, so an earlier value survives a profile without one.
     */
    @JvmStatic
    fun setSignUpMethod(method: String?) = Prefs.putString(KEY_SIGN_UP_METHOD, method)

    /** A signed-in account made without credentials (dummy sign-up). */
    @JvmStatic
    fun isGuest(): Boolean = !isLoggedIn() || socialNetwork == SIGN_UP_METHOD_DUMMY

    /** A signed-in account with credentials: it can change its e-mail, invite friends, sign out. */
    val isFullAccount: Boolean
        /**
         * True only when signed in with a stored method other than "dummy". A missing method
         * counts as a full account, since only "dummy" marks a guest.
         */
        @JvmStatic get() = !isGuest()

    /** The user's benjis (the in-app money). */
    @JvmStatic
    fun getMoney(): Int = Prefs.getInt(KEY_MONEY, 0)

    @JvmStatic
    fun setMoney(money: Int) = Prefs.putInt(KEY_MONEY, money)

    @JvmStatic
    fun getDiamondsCount(): Int = Prefs.getInt(KEY_DIAMONDS, 0)

    /**
     * Reads the same stored count as getDiamondsCount under a second name; only saveProfile writes
     * that count.
     */
    @JvmStatic
    fun getBattleMoneyCount(): Int = getDiamondsCount()

    @JvmStatic
    fun getTrackCount(): Int = Prefs.getInt(KEY_TRACK_COUNT, 0)

    /**
     * isProUser reads this count: for example, 3 tracks make the user pro, and 0 doesn't.
     */
    @JvmStatic
    fun setTrackCount(trackCount: Int) = Prefs.putInt(KEY_TRACK_COUNT, trackCount)

    /**
     * saveProfile never writes the photo count; only setPhotoCount does, and sign-out removes it.
     */
    @JvmStatic
    fun getPhotoCount(): Int = Prefs.getInt(KEY_PHOTO_COUNT, 0)

    @JvmStatic
    fun setPhotoCount(photoCount: Int) = Prefs.putInt(KEY_PHOTO_COUNT, photoCount)

    @JvmStatic
    fun getCreatedAt(): Long = Prefs.getLong(KEY_CREATED_AT, 0L)

    @JvmStatic
    fun setCreatedAt(createdAt: Long) = Prefs.putLong(KEY_CREATED_AT, createdAt)

    /**
     * The role is whatever saveProfile last stored from the user's _role; for example, a stored
     * "Expert" lowercases to "expert" and passes.
     */
    @JvmStatic
    fun isJudge(): Boolean = Prefs.getString(KEY_ROLE, null)?.lowercase() in JUDGE_ROLES

    /** Stores the signed-in user's profile as the server sent it. */
    @JvmStatic
    fun saveProfile(user: User) {
        // Each field is written as the profile has it, null or 0 included, except the three
        // guarded below. The photo count and premium end date aren't touched here and keep their
        // stored values.
        Prefs.putInt(KEY_USER_ID, user.userId)
        Prefs.putString(KEY_USER_NAME, user.userName)
        Prefs.putString(KEY_REGION, user.region)
        Prefs.putString(KEY_DISPLAY_NAME, user.displayName)
        Prefs.putString(KEY_USERPIC, user.userpic)
        // A missing or empty e-mail keeps the stored one, so a profile answer without the e-mail
        // doesn't overwrite what sign-in stored.
        if (!user.email.isNullOrEmpty()) Prefs.putString(KEY_EMAIL, user.email)
        Prefs.putBoolean(KEY_EMAIL_VERIFIED, user.isActivated)
        Prefs.putString(KEY_LOCATION, user.location)
        Prefs.putInt(KEY_MUSIC_STYLE, user.musicStyle)
        // A missing sign-up method keeps the stored one, which the guest check depends on.
        user.signUpMethod?.let { Prefs.putString(KEY_SIGN_UP_METHOD, it) }
        Prefs.putInt(KEY_MONEY, user.money)
        Prefs.putInt(KEY_DIAMONDS, user.diamondsCount)
        Prefs.putInt(KEY_TRACK_COUNT, user.trackCount)
        // A creation time of 0 or less keeps the time already stored.
        if (user.createdAt > 0) Prefs.putLong(KEY_CREATED_AT, user.createdAt)
        Prefs.putString(KEY_ROLE, user._role)
        // Sets the server flag only. The stored premium end date, which isPremium also consults,
        // is left as it was.
        Prefs.putBoolean(KEY_PREMIUM, user.isPremium)
    }

    /** Signs the user out on this device: the session and the user's values are removed. */
    @JvmStatic
    fun clearSession() = Prefs.remove(*SESSION_KEYS)

    // endregion

    // region Premium (from the server only)

    @JvmStatic
    fun isPremium(): Boolean =
        isLoggedIn() && (Prefs.getBoolean(KEY_PREMIUM, false) || getPremiumExpiresAt() > System.currentTimeMillis())

    /**
     * isPremium reads this flag only for a signed-in user, and it is also true while the stored
     * end date lies in the future. For example, with the flag false and an end date one hour
     * ahead, the user is still premium.
     */
    @JvmStatic
    fun setPremium(premium: Boolean) = Prefs.putBoolean(KEY_PREMIUM, premium)

    /** The end of the premium period the server reported, 0 when none. */
    @JvmStatic
    fun getPremiumExpiresAt(): Long = Prefs.getLong(KEY_PREMIUM_EXPIRES_AT, 0L)

    /**
     * A null end date stores 0, which isPremium treats as past because 0 is never greater than the
     * current time; the flag alone then decides.
     */
    @JvmStatic
    fun setPremiumExpiresAt(expiresAt: Long?) = Prefs.putLong(KEY_PREMIUM_EXPIRES_AT, expiresAt ?: 0L)

    /** Premium lets the user save tracks as mp3. */
    val isMp3Allowed: Boolean
        get() = isPremium()

    /** Whether the user's purchases were checked (restored) since sign-in. */
    @JvmStatic
    fun checkPurchases(): Boolean = Prefs.getBoolean(KEY_PURCHASES_CHECKED, false)

    /**
     * The checked mark is in SESSION_KEYS, so every new sign-in starts unchecked.
     */
    @JvmStatic
    fun setPurchasesChecked(checked: Boolean) = Prefs.putBoolean(KEY_PURCHASES_CHECKED, checked)

    /** Asks for the user's purchases again (see [purchasesRestorer]). */
    @JvmStatic
    fun restorePurchases() {
        // Does nothing until purchasesRestorer is set; when set, it runs synchronously on the
        // caller's thread.
        purchasesRestorer?.run()
    }

    // endregion

    // region Users hidden from reports (the settings answer's list)

    @JvmStatic
    fun setExcludedUserIds(userIds: Collection<Int>?) =
        Prefs.putStringSet(KEY_EXCLUDED_USERS, userIds?.map { it.toString() }?.toSet() ?: emptySet())

    /**
     * setExcludedUserIds stores ids as decimal strings and a null list as an empty set, so the
     * user's id is converted the same way for the lookup. For example, ids [7, 12] are stored as
     * {"7", "12"}, and a null user gives false.
     */
    @JvmStatic
    fun isUserExcluded(user: User?): Boolean =
        user != null && Prefs.getStringSet(KEY_EXCLUDED_USERS).contains(user.userId.toString())

    /**
     * A battle is hidden when any of its tracks belongs to an excluded user. A null battle or a
     * null track list gives false.
     */
    @JvmStatic
    fun isBattleExcluded(battle: Battle?): Boolean =
        battle?.tracks?.any { isUserExcluded(it.user) } ?: false

    // endregion

    // region Flags of screens

    /** True until the first run ends (ProfileMyFragment reads it; setFirstRun(false) ends it). */
    val isFirstRun: Boolean
        get() = Prefs.getBoolean(KEY_FIRST_RUN, true)

    /**
     * The stored default is true, so a fresh install reads as a first run until this is called
     * with false; sign-out doesn't reset it.
     */
    @JvmStatic
    fun setFirstRun(firstRun: Boolean) = Prefs.putBoolean(KEY_FIRST_RUN, firstRun)

    val isEditBlocked: Boolean
        get() = Prefs.getBoolean(KEY_EDIT_BLOCKED, false)

    @JvmStatic
    fun setEditBlocked(blocked: Boolean) = Prefs.putBoolean(KEY_EDIT_BLOCKED, blocked)

    /**
     * The property's setter is named putOnboardingShown because a JvmStatic setter would otherwise
     * clash on the JVM with the setOnboardingShown function. Both write the same key.
     */
    var isOnboardingShown: Boolean
        @JvmStatic get() = Prefs.getBoolean(KEY_ONBOARDING_SHOWN, false)
        @JvmStatic @JvmName("putOnboardingShown") set(value) = setOnboardingShown(value)

    @JvmStatic
    fun setOnboardingShown(shown: Boolean) = Prefs.putBoolean(KEY_ONBOARDING_SHOWN, shown)

    @JvmStatic
    fun isTutorialShown(): Boolean = Prefs.getBoolean(KEY_TUTORIAL_SHOWN, false)

    @JvmStatic
    fun setTutorialShown(shown: Boolean) = Prefs.putBoolean(KEY_TUTORIAL_SHOWN, shown)

    /** Set when the easymix recording flow is opened (TalkRecordingActivity). */
    @JvmStatic
    fun setFlag(value: Boolean) = Prefs.putBoolean(KEY_EASYMIX_STARTED, value)

    /**
     * Not a session value, so the easymix mark survives sign-out once set.
     */
    @JvmStatic
    fun getFlag(): Boolean = Prefs.getBoolean(KEY_EASYMIX_STARTED, false)

    /** A pro (experienced) user: one with tracks of their own. */
    val isProUser: Boolean
        get() = getTrackCount() > 0

    /** The user's app rating score; 0 or less until the user rated the app. */
    @JvmStatic
    fun getAppRateScore(): Int = Prefs.getInt(KEY_APP_RATE_SCORE, 0)

    @JvmStatic
    fun setAppRateScore(score: Int) = Prefs.putInt(KEY_APP_RATE_SCORE, score)

    @JvmStatic
    fun isPrivacyUpdated(): Boolean = Prefs.getBoolean(KEY_PRIVACY_UPDATED, false)

    @JvmStatic
    fun setPrivacyUpdated(updated: Boolean) = Prefs.putBoolean(KEY_PRIVACY_UPDATED, updated)

    /** The introductory premium offer is pending until the main screen first offers it (on this device). */
    @JvmStatic
    fun isIntroductoryPremiumPending(): Boolean = Prefs.getBoolean(KEY_INTRO_PREMIUM_PENDING, true)

    /**
     * The stored default is true, so on a fresh install the offer counts as pending until this is
     * called with false. Sign-out doesn't reset it.
     */
    @JvmStatic
    fun setIntroductoryPremiumPending(pending: Boolean) = Prefs.putBoolean(KEY_INTRO_PREMIUM_PENDING, pending)

    @JvmStatic
    fun isVideoPlaybackPending(): Boolean = Prefs.getBoolean(KEY_VIDEO_PLAYBACK_PENDING, false)

    @JvmStatic
    fun setVideoPlaybackPending(pending: Boolean) = Prefs.putBoolean(KEY_VIDEO_PLAYBACK_PENDING, pending)

    @JvmStatic
    fun isRhymeHintAnimationDisabled(): Boolean = Prefs.getBoolean(KEY_RHYME_HINT_DISABLED, false)

    @JvmStatic
    fun setRhymeHintAnimationDisabled(disabled: Boolean) = Prefs.putBoolean(KEY_RHYME_HINT_DISABLED, disabled)

    /** The e-mail the user gave for developer feedback, else the account's e-mail. */
    @JvmStatic
    fun getDeveloperEmail(): String? = Prefs.getString(KEY_DEVELOPER_EMAIL, null) ?: email

    /**
     * getDeveloperEmail prefers this value and falls back to the account e-mail only when none is
     * stored. Sign-out keeps this value but clears the account e-mail.
     */
    @JvmStatic
    fun setDeveloperEmail(email: String?) = Prefs.putString(KEY_DEVELOPER_EMAIL, email)

    // endregion

    // region Send to Hot and benjis

    /** Items (uid main parts) sent to the AR team, and those it has answered. */
    @JvmStatic
    fun getArSentUids(): Set<String> = Prefs.getStringSet(KEY_AR_SENT_UIDS)

    /**
     * Builds a new set with the uid added and stores it whole. A uid already present leaves the
     * set unchanged, and null is skipped.
     */
    @JvmStatic
    fun addArSentUid(uid: String?) {
        if (uid != null) Prefs.putStringSet(KEY_AR_SENT_UIDS, getArSentUids() + uid)
    }

    @JvmStatic
    fun getArCompletedUids(): Set<String> = Prefs.getStringSet(KEY_AR_COMPLETED_UIDS)

    /**
     * Same read, add and write as addArSentUid, on the set of answered items; both sets are
     * cleared on sign-out.
     */
    @JvmStatic
    fun addArCompletedUid(uid: String?) {
        if (uid != null) Prefs.putStringSet(KEY_AR_COMPLETED_UIDS, getArCompletedUids() + uid)
    }

    /** How many items the user sent to Hot for benjis; the first one unlocks the benjis counter. */
    @JvmStatic
    fun getSentForBenjisCount(): Int = Prefs.getInt(KEY_SENT_FOR_BENJIS, 0)

    /**
     * Adds one to the count on each call, for example turning 2 into 3, and sets the unlock mark
     * every time. Both values are in SESSION_KEYS, so sign-out resets them.
     */
    @JvmStatic
    fun onSentForBenjis() {
        Prefs.putInt(KEY_SENT_FOR_BENJIS, getSentForBenjisCount() + 1)
        Prefs.putBoolean(KEY_BENJI_UNLOCKED, true)
    }

    /** Extra benjis the user gets on top of a level's benjis; 0 unless set. */
    @JvmStatic
    fun getBenjiBonus(): Int = Prefs.getInt(KEY_BENJI_BONUS, 0)

    @JvmStatic
    fun setBenjiBonus(bonus: Int) = Prefs.putInt(KEY_BENJI_BONUS, bonus)

    /** Whether the benjis counter is shown even at zero benjis: for a signed-in user, or once unlocked. */
    @JvmStatic
    fun isBenjiUnlocked(): Boolean = isLoggedIn() || Prefs.getBoolean(KEY_BENJI_UNLOCKED, false)

    /**
     * Matters only while signed out, because isBenjiUnlocked is true for any signed-in user
     * whatever is stored here.
     */
    @JvmStatic
    fun setBenjiUnlocked(unlocked: Boolean) = Prefs.putBoolean(KEY_BENJI_UNLOCKED, unlocked)

    // endregion

    // region Other per-user and app flags

    /** The user's unread messages and notifications. */
    @JvmStatic
    fun getUnreadCount(): Int = Prefs.getInt(KEY_UNREAD_COUNT, 0)

    @JvmStatic
    fun setUnreadCount(count: Int) = Prefs.putInt(KEY_UNREAD_COUNT, count)

    /** A launch straight to the main screen, without the online config and intro (off unless set). */
    @JvmStatic
    fun isDirectLaunch(): Boolean = Prefs.getBoolean(KEY_DIRECT_LAUNCH, false)

    @JvmStatic
    fun setDirectLaunch(direct: Boolean) = Prefs.putBoolean(KEY_DIRECT_LAUNCH, direct)

    /** Whether pasting long text into lyrics is let through unchecked (off: pastes are checked). */
    @JvmStatic
    fun isPasteAllowed(): Boolean = Prefs.getBoolean(KEY_PASTE_ALLOWED, false)

    @JvmStatic
    fun setPasteAllowed(allowed: Boolean) = Prefs.putBoolean(KEY_PASTE_ALLOWED, allowed)

    @JvmStatic
    fun isBeatScreenOpened(): Boolean = Prefs.getBoolean(KEY_BEAT_SCREEN_OPENED, false)

    /**
     * Only ever writes true; no method in this object clears it, and sign-out keeps it.
     */
    @JvmStatic
    fun onBeatScreenFirstOpened() = Prefs.putBoolean(KEY_BEAT_SCREEN_OPENED, true)

    // endregion

    /** Rap Fame TV: whether videos open in the YouTube app rather than the web page (off unless set). */
    object RapFameTv {
        // This object only reads the key, and it reads false when nothing is stored.
        private const val KEY_YOUTUBE_APP = "SP_KEY_RAP_FAME_TV_YOUTUBE_APP"

        @JvmStatic
        fun isYouTubeAppEnabled(): Boolean = Prefs.getBoolean(KEY_YOUTUBE_APP, false)
    }
}
