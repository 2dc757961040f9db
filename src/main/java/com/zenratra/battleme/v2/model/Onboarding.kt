/*
 * Holds the onboarding setup: which onboarding flow is active, saved through Prefs as a Type name,
 * plus a catalogue of tasks and levels that can be passed between Android components as
 * Parcelables. Each Task carries a bit mask and resource ids, and a Level groups tasks under its
 * own mask and a max. Task.nameStringRes reads Onboarding.type on every access, so changing the
 * stored type changes the label shown for REGISTER. Tasks travel through a Parcel as their
 * ordinal, so the enum order must match on the writing and reading sides.
 */
package com.zenratra.battleme.v2.model

import android.os.Parcel
import android.os.Parcelable
import com.zenratra.battleme.R
import unnamed.Prefs

object Onboarding {
    private const val SP_KEY_ONBOARDING_TYPE = "SP_KEY_ONBOARDING_TYPE"

    /**
     * Returns STANDARD when nothing is stored or when the stored string matches no current Type
     * name, so callers always get one of the two Type values.
     */
    var type: Type
        get() {
            val name = Prefs.getInstance().getString(SP_KEY_ONBOARDING_TYPE, null)
            return Type.values().firstOrNull { it.name == name } ?: Type.STANDARD
        }
        set(value) {
            // Stores the enum name rather than the ordinal, so reordering Type entries does not
            // change what a saved value means.
            Prefs.getInstance().putString(SP_KEY_ONBOARDING_TYPE, value.name)
        }

    /**
     * The entries without the NEW_ prefix and those with it reuse the same bit values. For
     * example, REGISTER and NEW_DOWNLOAD are both 0x1, and NEW_HI_PUBLIC_CHAT and
     * NEW_RU_SET_AVATAR are both 0x2. A mask alone therefore identifies a task only within one set
     * of entries.
     */
    enum class Task(
            val mask: Int,
            private val _nameStringRes: Int,
            val descriptionStringRes: Int = 0,
            val iconRes: Int = 0,
            val readableIdentifier: String? = null,
            val isNeedAuthorization: Boolean? = null
    ) : Parcelable {
        /**
         * Entries in this group set only a mask and a name, so descriptionStringRes and iconRes
         * stay 0 and readableIdentifier and isNeedAuthorization stay null.
         */
        REGISTER(
                mask = 0x1,
                _nameStringRes = R.string.onboarding_task_register
        ),
        SELECT_BEAT(
                mask = 0x2,
                _nameStringRes = R.string.onboarding_task_select_beat
        ),
        RECORD_TRACK(
                mask = 0x4,
                _nameStringRes = R.string.onboarding_task_record_track
        ),
        SET_PROFILE_PICTURE(
                mask = 0x10,
                _nameStringRes = R.string.onboarding_task_set_profile_picture
        ),
        ADD_BIO(
                mask = 0x20,
                _nameStringRes = R.string.onboarding_task_add_bio
        ),
        FOLLOW_SOMEONE(
                mask = 0x40,
                _nameStringRes = R.string.onboarding_task_follow_someone
        ),
        LISTEN_TO_TRACK(
                mask = 0x100,
                _nameStringRes = R.string.onboarding_task_listen_to_track
        ),
        LIKE_TRACK(
                mask = 0x200,
                _nameStringRes = R.string.onboarding_task_like_track
        ),
        LEAVE_A_COMMENT(
                mask = 0x400,
                _nameStringRes = R.string.onboarding_task_leave_a_comment
        ),

        /**
         * NEW_ entries from here through NEW_CHECK_AUTO_TUNE fill in every field, including
         * whether authorization is needed.
         */
        NEW_DOWNLOAD(
                mask = 0x1,
                _nameStringRes = R.string.onboarding_task_download_app,
                descriptionStringRes = R.string.career_task_download_description,
                iconRes = R.drawable.ic_career_task_download_app_dark,
                readableIdentifier = "Download App",
                isNeedAuthorization = false
        ),
        NEW_HI_PUBLIC_CHAT(
                mask = 0x2,
                _nameStringRes = R.string.onboarding_task_hi_in_public_chat,
                descriptionStringRes = R.string.career_task_say_hi_description,
                iconRes = R.drawable.ic_career_task_say_hi_dark,
                readableIdentifier = "Say Hi to Community",
                isNeedAuthorization = true
        ),
        NEW_RU_SET_AVATAR(
                mask = 0x2,
                _nameStringRes = R.string.onboarding_task_set_profile_picture,
                descriptionStringRes = R.string.career_task_avatar_description,
                iconRes = R.drawable.ic_career_task_avatar_dark,
                readableIdentifier = "Set profile picture",
                isNeedAuthorization = true
        ),
        NEW_FOLLOW(
                mask = 0x4,
                _nameStringRes = R.string.onboarding_task_follow_someone,
                descriptionStringRes = R.string.career_task_follow_description,
                iconRes = R.drawable.ic_career_task_follow_dark,
                readableIdentifier = "Follow someone",
                isNeedAuthorization = true
        ),
        NEW_SUBSCRIBE_PLAYLIST(
                mask = 0x10,
                _nameStringRes = R.string.onboarding_task_playlist_subscribe,
                descriptionStringRes = R.string.career_task_subscribe_playlist_description,
                iconRes = R.drawable.ic_career_task_playlist_dark,
                readableIdentifier = "Subscribe to a Playlist",
                isNeedAuthorization = true
        ),
        NEW_LISTEN_TO_TRACK(
                mask = 0x20,
                _nameStringRes = R.string.onboarding_task_listen_to_track,
                descriptionStringRes = R.string.career_task_listen_description,
                iconRes = R.drawable.ic_career_task_listen_dark,
                readableIdentifier = "Listen to track",
                isNeedAuthorization = false
        ),
        NEW_LEAVE_A_COMMENT(
                mask = 0x40,
                _nameStringRes = R.string.onboarding_task_leave_a_comment,
                descriptionStringRes = R.string.career_task_comment_description,
                iconRes = R.drawable.ic_career_task_comment_dark,
                readableIdentifier = "Leave comment",
                isNeedAuthorization = true
        ),
        NEW_SELECT_BEAT(
                mask = 0x100,
                _nameStringRes = R.string.onboarding_task_select_beat,
                descriptionStringRes = R.string.career_task_select_beat_description,
                iconRes = R.drawable.ic_career_task_select_beat_dark,
                readableIdentifier = "Select beat",
                isNeedAuthorization = false
        ),
        NEW_TRY_RHYMES(
                mask = 0x200,
                _nameStringRes = R.string.onboarding_task_try_rhymes,
                descriptionStringRes = R.string.career_task_rhyme_description,
                iconRes = R.drawable.ic_career_task_rhyme_dark,
                readableIdentifier = "Try Rhyme Helper",
                isNeedAuthorization = false
        ),
        NEW_CHECK_AUTO_TUNE(
                mask = 0x400,
                _nameStringRes = R.string.onboarding_task_check_autotune,
                descriptionStringRes = R.string.career_task_autotune_description,
                iconRes = R.drawable.ic_career_task_autotune_dark,
                readableIdentifier = "Check Autotune",
                isNeedAuthorization = false
        ),
        /**
         * These last three entries fall back to the defaults again, so code reading the icon,
         * description or authorization flag must handle 0 and null.
         */
        NEW_SET_AVATAR(
                mask = 0x100,
                _nameStringRes = R.string.onboarding_task_set_profile_picture
        ),
        NEW_ADD_BIO(
                mask = 0x200,
                _nameStringRes = R.string.onboarding_task_add_bio
        ),
        NEW_JOIN_CREW(
                mask = 0x400,
                _nameStringRes = R.string.onboarding_task_join_crew
        );

        /**
         * REGISTER with type STANDARD yields the download-app string, and with EASYMIX it yields
         * the easymix-completed string. Every other task returns its own _nameStringRes. Because
         * type can only be one of these two values, REGISTER's own _nameStringRes is never
         * returned here.
         */
        val nameStringRes: Int
            get() {
                return when {
                    this == REGISTER && type == Type.STANDARD -> R.string.onboarding_task_download_app
                    this == REGISTER && type == Type.EASYMIX -> R.string.onboarding_task_easymix_completed
                    else -> _nameStringRes
                }
            }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the ordinal is written. Adding or reordering entries shifts ordinals, so a
            // Parcel written before such a change would decode to a different task.
            parcel.writeInt(ordinal)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Task> = object : Parcelable.Creator<Task> {
                override fun createFromParcel(source: Parcel): Task {
                    // An int outside 0 until values().size throws ArrayIndexOutOfBoundsException
                    // instead of returning a default.
                    return Task.values()[source.readInt()]
                }

                override fun newArray(size: Int): Array<Task?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Matching ignores case, so "new_follow" gives NEW_FOLLOW. A null name or one that
             * matches no entry gives null.
             */
            fun getTaskByName(taskName: String?) = values().firstOrNull { it.name.equals(taskName, true) }
        }
    }

    class Level(val number: Int, val mask: Int, val max: Int, val tasks: MutableList<Task>) : Parcelable {
        /**
         * Fields must be read in the same order writeToParcel writes them: number, mask, max, then
         * the task list. A null list becomes an empty mutable list.
         */
        constructor(source: Parcel) : this(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.createTypedArrayList(Task.CREATOR) ?: mutableListOf()
        )

        override fun describeContents() = 0

        override fun writeToParcel(writeParcel: Parcel, flags: Int) = writeParcel.run {
            writeInt(number)
            writeInt(mask)
            writeInt(max)
            writeTypedList(tasks)
        }

        /**
         * Equality depends only on mask, so two levels with the same mask but different number,
         * max or tasks compare as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Level

            if (mask != other.mask) return false

            return true
        }

        /**
         * Uses only mask, matching equals, so levels that are equal land in the same hash bucket.
         */
        override fun hashCode(): Int {
            return mask
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on Level, which
         * Parcel reading code requires.
         */
        companion object CREATOR : Parcelable.Creator<Level> {
            override fun createFromParcel(source: Parcel): Level {
                return Level(source)
            }

            override fun newArray(size: Int): Array<Level?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * The constructor string is separate from the enum name. Onboarding.type saves the enum name,
     * not this string.
     */
    enum class Type(val amplitudeName: String) {
        STANDARD("BEAT_LIST_WITH_CAREER"),
        EASYMIX("EASYMIX")
    }
}
