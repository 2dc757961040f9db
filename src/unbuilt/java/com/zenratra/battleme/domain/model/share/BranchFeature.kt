/*
 * Lists the share features, each pairing a feature string with string resource ids for the share
 * text and title.
 */
package com.zenratra.battleme.domain.model.share

import androidx.annotation.StringRes
import com.zenratra.battleme.R

/**
 * Each feature string is "Android_" plus the lowercased entry name, so PLAYLIST_OWN gives
 * Android_playlist_own. Feature strings stay distinct while text ids repeat. Title ids default to
 * 0, which is never a valid resource id.
 */
enum class BranchFeature(val feature: String, @StringRes val shareTextTemplateResId: Int, @StringRes val shareTitleTemplateResId: Int = 0) {
    SOLO_VIDEO("Android_solo_video", R.string.share_solo_video),
    VIDEO_FILE("Android_video_file", R.string.share_invite_friends),

    BATTLE_VIDEO("Android_battle_video", R.string.share_battle_video),
    PHOTO("Android_photo", R.string.share_photo),

    /**
     * The registered battle invites, audio and video, share one text, and the social ones share
     * another.
     */
    INVITE_BATTLE_AUDIO_REGISTERED("Android_invite_battle_audio_registered", R.string.share_invite_battle_general),
    INVITE_BATTLE_AUDIO_SOCIAL("Android_invite_battle_audio_social", R.string.share_invite_battle_social),
    INVITE_BATTLE_VIDEO_REGISTERED("Android_invite_battle_video_registered", R.string.share_invite_battle_general),
    INVITE_BATTLE_VIDEO_SOCIAL("Android_invite_battle_video_social", R.string.share_invite_battle_social),

    INVITE_COLLAB_AUDIO_REGISTERED("Android_invite_collab_audio_registered", R.string.share_invite_collab_general),
    INVITE_COLLAB_AUDIO_SOCIAL("Android_invite_collab_audio_social", R.string.share_invite_collab_social),

    TOURNAMENT("Android_tournament", R.string.share_tournament),
    TOURNAMENT_TRACK("Android_tournament_track", R.string.share_tournament_track),

    TOP_USERS("Android_top_users", R.string.share_top_users),

    PROFILE_OWN("Android_profile_own", R.string.share_profile_own),
    PROFILE_OTHERS("Android_profile_others", R.string.share_profile_others),
    INVITE_FRIENDS("Android_invite_friends", R.string.share_invite_friends),

    CREW_OWN("Android_crew_own", R.string.share_crew_own),
    CREW_OTHERS("Android_crew_others", R.string.share_crew_others),
    /**
     * Passes 0 explicitly, matching the default, so every entry has a title id of 0.
     */
    BENJIS("Android_benjis", R.string.share_refill_benjis, 0),

    /**
     * Own and others' playlists share one text, as VIDEO_FILE and INVITE_FRIENDS do.
     */
    PLAYLIST_OWN("Android_playlist_own", R.string.share_playlist),
    PLAYLIST_OTHERS("Android_playlist_others", R.string.share_playlist)
}
