/*
 * Ties each share context to a feature string and to string resource ids for its share text
 * template and its share title template, where 0 means no title template. Each constant goes
 * through the two-argument constructor, which passes 0 for the title, or through the
 * three-argument one, and the getters only read these final fields.
 */
package com.zenratra.battleme.v2.model.share;

import com.zenratra.battleme.R;

public enum BranchFeature {
    SOLO_VIDEO("Android_solo_video", R.string.share_solo_video),
    VIDEO_FILE("Android_video_file", R.string.share_invite_friends),
    BATTLE_VIDEO("Android_battle_video", R.string.share_battle_video),
    PHOTO("Android_photo", R.string.share_photo),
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
     * Passes 0 for the title explicitly, which gives the same result as the two-argument
     * constructor the other constants use.
     */
    BENJIS("Android_benjis", R.string.share_refill_benjis, 0),
    PLAYLIST_OWN("Android_playlist_own", R.string.share_playlist),
    PLAYLIST_OTHERS("Android_playlist_others", R.string.share_playlist),


    ;

    private final String feature;
    private final int shareTitleTemplateResId;
    private final int shareTextTemplateResId;

    /**
     * Takes the text resource before the title resource, the reverse of the field order, so
     * swapping the two arguments would silently swap the templates.
     */
    BranchFeature(String feature, int shareTextTemplateResId, int shareTitleTemplateResId) {
        this.feature = feature;
        this.shareTextTemplateResId = shareTextTemplateResId;
        this.shareTitleTemplateResId = shareTitleTemplateResId;
    }

    /**
     * Uses no share title template.
     */
    BranchFeature(String feature, int shareTextTemplateResId) {
        this(feature, shareTextTemplateResId, 0);
    }

    public final String getFeature() {
        return feature;
    }

    public final int getShareTextTemplateResId() {
        return shareTextTemplateResId;
    }

    /**
     * Returns 0 for every constant declared here, so callers must treat 0 as having no title
     * template rather than as a resource id.
     */
    public final int getShareTitleTemplateResId() {
        return shareTitleTemplateResId;
    }
}
