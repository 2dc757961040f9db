/*
 * Turns a layout resource id and an inflated root view into a ViewDataBinding object for one of
 * 106 known layouts. A static SparseIntArray, filled once when the class initializes, maps each
 * R.layout id to an internal number from 1 to 106. getDataBinder looks up that number, requires
 * the view to carry a tag, and picks one of three creator methods by integer division into blocks
 * of 50. The chosen creator compares the tag with the single string it accepts for that layout,
 * then builds the matching binding or throws. The array overload and the mapper list sit beside
 * this path without building bindings of their own.
 */
package com.zenratra.battleme;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBaseBindingImpl;
import unnamed.ActivityEditLyricsDraftBindingImpl;
import unnamed.ActivitySuggestFollowBindingImpl;
import unnamed.BaseProfileFragmentBindingImpl;
import unnamed.BeatListItemBindingImpl;
import unnamed.BindingComponent;
import unnamed.BindingMapper;
import unnamed.FragmentAddBindingImpl;
import unnamed.FragmentBaseFeedPageBindingImpl;
import unnamed.FragmentBeatsBindingImpl;
import unnamed.FragmentBeatsPageBindingImpl;
import unnamed.FragmentBeatsSectionsBindingImpl;
import unnamed.FragmentBlockedUsersBindingImpl;
import unnamed.FragmentChatSingleBindingImpl;
import unnamed.FragmentChatSingleNewBindingImpl;
import unnamed.FragmentChatsListBindingImpl;
import unnamed.FragmentChatsListPrivateBindingImpl;
import unnamed.FragmentCrewBindingImpl;
import unnamed.FragmentCrewEditBindingImpl;
import unnamed.FragmentDialogMixingSurveyBindingImpl;
import unnamed.FragmentDialogPrerecordingOptionsBindingImpl;
import unnamed.FragmentDiscoveryTagsDetailsBindingImpl;
import unnamed.FragmentDraftsBindingImpl;
import unnamed.FragmentDraftsPageBindingImpl;
import unnamed.FragmentEditProfileBindingImpl;
import unnamed.FragmentFeedPreviewBindingImpl;
import unnamed.FragmentHashtagDetailsBindingImpl;
import unnamed.FragmentProfileSectionBindingImpl;
import unnamed.FragmentRoomDetailsBindingImpl;
import unnamed.FragmentRoomMessagesBindingImpl;
import unnamed.FragmentRoomsPageBindingImpl;
import unnamed.FragmentSettingsListBindingImpl;
import unnamed.FragmentShopProductSinglePageBindingImpl;
import unnamed.FragmentShopProductsBySingleItemBindingImpl;
import unnamed.FragmentUserListPageBindingImpl;
import unnamed.FragmentVideoPlayerBindingImpl;
import unnamed.LayoutBeatsSectionsTabBindingImpl;
import unnamed.LayoutDialogListItemBindingImpl;
import unnamed.LayoutDialogRoomCreateListItemBindingImpl;
import unnamed.LayoutDialogTitleBindingImpl;
import unnamed.LayoutDividerBindingImpl;
import unnamed.LayoutListItemBeatCollectionBindingImpl;
import unnamed.LayoutListItemBeatHashtagsSelectionBindingImpl;
import unnamed.LayoutListItemCareerTaskBindingImpl;
import unnamed.LayoutListItemChatMessageBindingImpl;
import unnamed.LayoutListItemContestBindingImpl;
import unnamed.LayoutListItemContestTrackBindingImpl;
import unnamed.LayoutListItemDiscoverHashtagBindingImpl;
import unnamed.LayoutListItemDiscoveryBeatBindingImpl;
import unnamed.LayoutListItemDiscoveryCrewBindingImpl;
import unnamed.LayoutListItemDiscoveryFeaturedUserBindingImpl;
import unnamed.LayoutListItemDiscoveryFeedBattleCollabBindingImpl;
import unnamed.LayoutListItemDiscoveryFeedTrackBindingImpl;
import unnamed.LayoutListItemDiscoverySquareBindingImpl;
import unnamed.LayoutListItemDiscoveryTopChartBindingImpl;
import unnamed.LayoutListItemDraftBindingImpl;
import unnamed.LayoutListItemDraftLyricsBindingImpl;
import unnamed.LayoutListItemDraftMediaBindingImpl;
import unnamed.LayoutListItemDraftsHeaderBindingImpl;
import unnamed.LayoutListItemEffectPresetBindingImpl;
import unnamed.LayoutListItemFeedBattleBindingImpl;
import unnamed.LayoutListItemFeedMentionBindingImpl;
import unnamed.LayoutListItemFeedNewsBindingImpl;
import unnamed.LayoutListItemFeedPhotoBindingImpl;
import unnamed.LayoutListItemFeedTextBindingImpl;
import unnamed.LayoutListItemFeedTrackBindingImpl;
import unnamed.LayoutListItemGetMoreRoomBindingImpl;
import unnamed.LayoutListItemHeaderRoomMessageDateBindingImpl;
import unnamed.LayoutListItemMasterclassBindingImpl;
import unnamed.LayoutListItemMentionCandidateBindingImpl;
import unnamed.LayoutListItemOfficialRoomBindingImpl;
import unnamed.LayoutListItemPlaylistArtistBindingImpl;
import unnamed.LayoutListItemPlaylistHorizontalBindingImpl;
import unnamed.LayoutListItemPlaylistTrackBindingImpl;
import unnamed.LayoutListItemPlaylistVerticalBindingImpl;
import unnamed.LayoutListItemPlaylistVerticalCreateNewBindingImpl;
import unnamed.LayoutListItemPlaylistsRecommendedBindingImpl;
import unnamed.LayoutListItemPrivateChatBindingImpl;
import unnamed.LayoutListItemProfileAchievementNotReachedBindingImpl;
import unnamed.LayoutListItemProfileAchievementReachedBindingImpl;
import unnamed.LayoutListItemRapfameTvBindingImpl;
import unnamed.LayoutListItemRoomBindingImpl;
import unnamed.LayoutListItemRoomMessageImageInBindingImpl;
import unnamed.LayoutListItemRoomMessageImageOutBindingImpl;
import unnamed.LayoutListItemRoomMessageInBindingImpl;
import unnamed.LayoutListItemRoomMessageOutBindingImpl;
import unnamed.LayoutListItemRoomMessageSystemBindingImpl;
import unnamed.LayoutListItemRoomUserSearchBindingImpl;
import unnamed.LayoutListItemTopHeaderBindingImpl;
import unnamed.LayoutListItemTopOneRowBindingImpl;
import unnamed.LayoutListItemUserBindingImpl;
import unnamed.LayoutListItemUserSelectedHorizontalBindingImpl;
import unnamed.LayoutListViewLoadMoreFooterBindingImpl;
import unnamed.LayoutMessengerUsersLoadMoreBindingImpl;
import unnamed.LayoutMessengerUsersLoadingPageBindingImpl;
import unnamed.LayoutNewsIvWvBindingImpl;
import unnamed.LayoutPlaylistArtistsBindingImpl;
import unnamed.LayoutProfileBackgroundBindingImpl;
import unnamed.LayoutProfileCenterInfoBindingImpl;
import unnamed.LayoutProfileHeaderBindingImpl;
import unnamed.LayoutProgressDefaultBindingImpl;
import unnamed.LayoutShopPriceBottomButtonsBindingImpl;
import unnamed.LayoutShopProductGridItemBindingImpl;
import unnamed.LayoutSingleSubproductBindingImpl;
import unnamed.ProgressbarCustomBindingImpl;
import unnamed.ProgressbarTransparentBindingImpl;
import unnamed.ViewExpertSlotBindingImpl;
import unnamed.ViewProgressCircleBindingImpl;

/**
 * Overrides three BindingMapper methods; the state they share is the static lookup table below,
 * which is read-only after the static block runs. Its internal numbering is tied to the three
 * create methods: each number must be both a key's value in the table and a case in the group
 * method that covers it. To add a layout safely, you need a new constant, a put in the static
 * block, and a case in the group method selected by (id - 1) / 50. If the case is missing, the
 * lookup still succeeds but the group method falls through to null.
 */
public class DataBinderMapperImpl extends BindingMapper {

    /**
     * Numbering starts at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
     * hold. getDataBinder treats 0 as "not a layout of this mapper". A constant of 0 would make
     * its layout look unknown, so the binding would silently be null. The constants run 1 to 106
     * with no gaps and no repeats. The division by 50 in getDataBinder depends on that order, so
     * renumbering one constant can move its layout into a different group method.
     */
    private static final int LAYOUT_ACTIVITYBASE = 1;

    private static final int LAYOUT_ACTIVITYEDITLYRICSDRAFT = 2;

    private static final int LAYOUT_ACTIVITYSUGGESTFOLLOW = 3;

    private static final int LAYOUT_BASEPROFILEFRAGMENT = 4;

    private static final int LAYOUT_BEATLISTITEM = 5;

    private static final int LAYOUT_FRAGMENTADD = 6;

    private static final int LAYOUT_FRAGMENTBASEFEEDPAGE = 7;

    private static final int LAYOUT_FRAGMENTBEATS = 8;

    private static final int LAYOUT_FRAGMENTBEATSPAGE = 9;

    private static final int LAYOUT_FRAGMENTBEATSSECTIONS = 10;

    private static final int LAYOUT_FRAGMENTBLOCKEDUSERS = 11;

    /**
     * With value 12, (12 - 1) / 50 is 0 in integer division, so this layout is served by
     * createFirstGroupBinding. The same holds for every value from 1 through 50.
     */
    private static final int LAYOUT_FRAGMENTCHATSINGLE = 12;

    private static final int LAYOUT_FRAGMENTCHATSINGLENEW = 13;

    private static final int LAYOUT_FRAGMENTCHATSLIST = 14;

    private static final int LAYOUT_FRAGMENTCHATSLISTPRIVATE = 15;

    private static final int LAYOUT_FRAGMENTCREW = 16;

    private static final int LAYOUT_FRAGMENTCREWEDIT = 17;

    private static final int LAYOUT_FRAGMENTDIALOGMIXINGSURVEY = 18;

    private static final int LAYOUT_FRAGMENTDIALOGPRERECORDINGOPTIONS = 19;

    private static final int LAYOUT_FRAGMENTDISCOVERYTAGSDETAILS = 20;

    private static final int LAYOUT_FRAGMENTDRAFTS = 21;

    private static final int LAYOUT_FRAGMENTDRAFTSPAGE = 22;

    private static final int LAYOUT_FRAGMENTEDITPROFILE = 23;

    private static final int LAYOUT_FRAGMENTFEEDPREVIEW = 24;

    private static final int LAYOUT_FRAGMENTHASHTAGDETAILS = 25;

    private static final int LAYOUT_FRAGMENTPROFILESECTION = 26;

    private static final int LAYOUT_FRAGMENTROOMDETAILS = 27;

    private static final int LAYOUT_FRAGMENTROOMMESSAGES = 28;

    private static final int LAYOUT_FRAGMENTROOMSPAGE = 29;

    private static final int LAYOUT_FRAGMENTSETTINGSLIST = 30;

    private static final int LAYOUT_FRAGMENTSHOPPRODUCTSINGLEPAGE = 31;

    private static final int LAYOUT_FRAGMENTSHOPPRODUCTSBYSINGLEITEM = 32;

    private static final int LAYOUT_FRAGMENTUSERLISTPAGE = 33;

    private static final int LAYOUT_FRAGMENTVIDEOPLAYER = 34;

    /**
     * The constants are ordered alphabetically by layout name, so the activity_, fragment_ and
     * layout_ prefixes form contiguous runs. The group boundaries at 50 and 100 fall in the middle
     * of the layout_list_item_ run. The grouping follows only the number, not the name prefix.
     */
    private static final int LAYOUT_LAYOUTBEATSSECTIONSTAB = 35;

    private static final int LAYOUT_LAYOUTDIALOGLISTITEM = 36;

    private static final int LAYOUT_LAYOUTDIALOGROOMCREATELISTITEM = 37;

    private static final int LAYOUT_LAYOUTDIALOGTITLE = 38;

    private static final int LAYOUT_LAYOUTDIVIDER = 39;

    private static final int LAYOUT_LAYOUTLISTITEMBEATCOLLECTION = 40;

    private static final int LAYOUT_LAYOUTLISTITEMBEATHASHTAGSSELECTION = 41;

    private static final int LAYOUT_LAYOUTLISTITEMCAREERTASK = 42;

    private static final int LAYOUT_LAYOUTLISTITEMCHATMESSAGE = 43;

    private static final int LAYOUT_LAYOUTLISTITEMCONTEST = 44;

    private static final int LAYOUT_LAYOUTLISTITEMCONTESTTRACK = 45;

    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERHASHTAG = 46;

    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYBEAT = 47;

    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYCREW = 48;

    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYFEATUREDUSER = 49;

    /**
     * Value 50 is the last number that createFirstGroupBinding handles, because (50 - 1) / 50 = 0.
     * One more would give (51 - 1) / 50 = 1 and move to the second group method.
     */
    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYFEEDBATTLECOLLAB = 50;

    /**
     * Value 51 opens the second block: (51 - 1) / 50 = 1, so getDataBinder sends it to
     * createSecondGroupBinding. That method's first case is this constant.
     */
    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYFEEDTRACK = 51;

    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYSQUARE = 52;

    private static final int LAYOUT_LAYOUTLISTITEMDISCOVERYTOPCHART = 53;

    private static final int LAYOUT_LAYOUTLISTITEMDRAFT = 54;

    private static final int LAYOUT_LAYOUTLISTITEMDRAFTLYRICS = 55;

    private static final int LAYOUT_LAYOUTLISTITEMDRAFTMEDIA = 56;

    private static final int LAYOUT_LAYOUTLISTITEMDRAFTSHEADER = 57;

    private static final int LAYOUT_LAYOUTLISTITEMEFFECTPRESET = 58;

    private static final int LAYOUT_LAYOUTLISTITEMFEEDBATTLE = 59;

    private static final int LAYOUT_LAYOUTLISTITEMFEEDMENTION = 60;

    private static final int LAYOUT_LAYOUTLISTITEMFEEDNEWS = 61;

    private static final int LAYOUT_LAYOUTLISTITEMFEEDPHOTO = 62;

    private static final int LAYOUT_LAYOUTLISTITEMFEEDTEXT = 63;

    private static final int LAYOUT_LAYOUTLISTITEMFEEDTRACK = 64;

    private static final int LAYOUT_LAYOUTLISTITEMGETMOREROOM = 65;

    private static final int LAYOUT_LAYOUTLISTITEMHEADERROOMMESSAGEDATE = 66;

    private static final int LAYOUT_LAYOUTLISTITEMMASTERCLASS = 67;

    private static final int LAYOUT_LAYOUTLISTITEMMENTIONCANDIDATE = 68;

    private static final int LAYOUT_LAYOUTLISTITEMOFFICIALROOM = 69;

    private static final int LAYOUT_LAYOUTLISTITEMPLAYLISTARTIST = 70;

    private static final int LAYOUT_LAYOUTLISTITEMPLAYLISTHORIZONTAL = 71;

    private static final int LAYOUT_LAYOUTLISTITEMPLAYLISTTRACK = 72;

    private static final int LAYOUT_LAYOUTLISTITEMPLAYLISTVERTICAL = 73;

    private static final int LAYOUT_LAYOUTLISTITEMPLAYLISTVERTICALCREATENEW = 74;

    private static final int LAYOUT_LAYOUTLISTITEMPLAYLISTSRECOMMENDED = 75;

    private static final int LAYOUT_LAYOUTLISTITEMPRIVATECHAT = 76;

    private static final int LAYOUT_LAYOUTLISTITEMPROFILEACHIEVEMENTNOTREACHED = 77;

    private static final int LAYOUT_LAYOUTLISTITEMPROFILEACHIEVEMENTREACHED = 78;

    private static final int LAYOUT_LAYOUTLISTITEMRAPFAMETV = 79;

    private static final int LAYOUT_LAYOUTLISTITEMROOM = 80;

    private static final int LAYOUT_LAYOUTLISTITEMROOMMESSAGEIMAGEIN = 81;

    private static final int LAYOUT_LAYOUTLISTITEMROOMMESSAGEIMAGEOUT = 82;

    private static final int LAYOUT_LAYOUTLISTITEMROOMMESSAGEIN = 83;

    private static final int LAYOUT_LAYOUTLISTITEMROOMMESSAGEOUT = 84;

    private static final int LAYOUT_LAYOUTLISTITEMROOMMESSAGESYSTEM = 85;

    private static final int LAYOUT_LAYOUTLISTITEMROOMUSERSEARCH = 86;

    private static final int LAYOUT_LAYOUTLISTITEMTOPHEADER = 87;

    private static final int LAYOUT_LAYOUTLISTITEMTOPONEROW = 88;

    private static final int LAYOUT_LAYOUTLISTITEMUSER = 89;

    private static final int LAYOUT_LAYOUTLISTITEMUSERSELECTEDHORIZONTAL = 90;

    private static final int LAYOUT_LAYOUTLISTVIEWLOADMOREFOOTER = 91;

    private static final int LAYOUT_LAYOUTMESSENGERUSERSLOADMORE = 92;

    private static final int LAYOUT_LAYOUTMESSENGERUSERSLOADINGPAGE = 93;

    private static final int LAYOUT_LAYOUTNEWSIVWV = 94;

    private static final int LAYOUT_LAYOUTPLAYLISTARTISTS = 95;

    private static final int LAYOUT_LAYOUTPROFILEBACKGROUND = 96;

    private static final int LAYOUT_LAYOUTPROFILECENTERINFO = 97;

    private static final int LAYOUT_LAYOUTPROFILEHEADER = 98;

    private static final int LAYOUT_LAYOUTPROGRESSDEFAULT = 99;

    /**
     * Value 100 is the last in the second block: (100 - 1) / 50 = 1 with integer truncation. It is
     * therefore the final case in createSecondGroupBinding.
     */
    private static final int LAYOUT_LAYOUTSHOPPRICEBOTTOMBUTTONS = 100;

    /**
     * Value 101 gives (101 - 1) / 50 = 2, so the switch in getDataBinder routes it to
     * createThirdGroupBinding. The third block can hold ids up to 150 before a fourth group case
     * would be needed.
     */
    private static final int LAYOUT_LAYOUTSHOPPRODUCTGRIDITEM = 101;

    private static final int LAYOUT_LAYOUTSINGLESUBPRODUCT = 102;

    private static final int LAYOUT_PROGRESSBARCUSTOM = 103;

    private static final int LAYOUT_PROGRESSBARTRANSPARENT = 104;

    private static final int LAYOUT_VIEWEXPERTSLOT = 105;

    /**
     * Value 106 is the highest internal number, giving group (106 - 1) / 50 = 2. The third group
     * method therefore holds six cases, 101 to 106. The lookup table's initial capacity of 106
     * matches this count.
     */
    private static final int LAYOUT_VIEWPROGRESSCIRCLE = 106;

    /**
     * Keys are R.layout resource ids and values are the internal numbers above. The capacity
     * argument only sizes the initial storage; more puts would grow the array. The field is public
     * static final, so the reference cannot change, though its contents could still be changed by
     * any code that reaches it. The static block fills it once at class initialization, before any
     * getDataBinder call can read it.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(106);

    static {
        // Each put links one R.layout id to its internal constant; get later reverses nothing, it
        // only reads key to value. Resource ids in R are distinct per layout, so no put here
        // overwrites another. If two keys ever collided, SparseIntArray.put would keep only the
        // later value.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.activity_base, LAYOUT_ACTIVITYBASE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.activity_edit_lyrics_draft, LAYOUT_ACTIVITYEDITLYRICSDRAFT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.activity_suggest_follow, LAYOUT_ACTIVITYSUGGESTFOLLOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.base_profile_fragment, LAYOUT_BASEPROFILEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.beat_list_item, LAYOUT_BEATLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_add, LAYOUT_FRAGMENTADD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_base_feed_page, LAYOUT_FRAGMENTBASEFEEDPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_beats, LAYOUT_FRAGMENTBEATS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_beats_page, LAYOUT_FRAGMENTBEATSPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_beats_sections, LAYOUT_FRAGMENTBEATSSECTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_blocked_users, LAYOUT_FRAGMENTBLOCKEDUSERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_chat_single, LAYOUT_FRAGMENTCHATSINGLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_chat_single_new, LAYOUT_FRAGMENTCHATSINGLENEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_chats_list, LAYOUT_FRAGMENTCHATSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_chats_list_private, LAYOUT_FRAGMENTCHATSLISTPRIVATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_crew, LAYOUT_FRAGMENTCREW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_crew_edit, LAYOUT_FRAGMENTCREWEDIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_dialog_mixing_survey, LAYOUT_FRAGMENTDIALOGMIXINGSURVEY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_dialog_prerecording_options, LAYOUT_FRAGMENTDIALOGPRERECORDINGOPTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_discovery_tags_details, LAYOUT_FRAGMENTDISCOVERYTAGSDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_drafts, LAYOUT_FRAGMENTDRAFTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_drafts_page, LAYOUT_FRAGMENTDRAFTSPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_edit_profile, LAYOUT_FRAGMENTEDITPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_feed_preview, LAYOUT_FRAGMENTFEEDPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_hashtag_details, LAYOUT_FRAGMENTHASHTAGDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_profile_section, LAYOUT_FRAGMENTPROFILESECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_room_details, LAYOUT_FRAGMENTROOMDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_room_messages, LAYOUT_FRAGMENTROOMMESSAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_rooms_page, LAYOUT_FRAGMENTROOMSPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_settings_list, LAYOUT_FRAGMENTSETTINGSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_shop_product_single_page, LAYOUT_FRAGMENTSHOPPRODUCTSINGLEPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_shop_products_by_single_item, LAYOUT_FRAGMENTSHOPPRODUCTSBYSINGLEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_user_list_page, LAYOUT_FRAGMENTUSERLISTPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.fragment_video_player, LAYOUT_FRAGMENTVIDEOPLAYER);
        // From here the layout_ entries begin, at internal number 35. Their order in this block
        // does not matter for lookup, since SparseIntArray keeps keys sorted itself. What matters
        // is that each value equals the case label in the group method that will build it.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_beats_sections_tab, LAYOUT_LAYOUTBEATSSECTIONSTAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_dialog_list_item, LAYOUT_LAYOUTDIALOGLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_dialog_room_create_list_item, LAYOUT_LAYOUTDIALOGROOMCREATELISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_dialog_title, LAYOUT_LAYOUTDIALOGTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_divider, LAYOUT_LAYOUTDIVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_beat_collection, LAYOUT_LAYOUTLISTITEMBEATCOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_beat_hashtags_selection, LAYOUT_LAYOUTLISTITEMBEATHASHTAGSSELECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_career_task, LAYOUT_LAYOUTLISTITEMCAREERTASK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_chat_message, LAYOUT_LAYOUTLISTITEMCHATMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_contest, LAYOUT_LAYOUTLISTITEMCONTEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_contest_track, LAYOUT_LAYOUTLISTITEMCONTESTTRACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discover_hashtag, LAYOUT_LAYOUTLISTITEMDISCOVERHASHTAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_beat, LAYOUT_LAYOUTLISTITEMDISCOVERYBEAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_crew, LAYOUT_LAYOUTLISTITEMDISCOVERYCREW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_featured_user, LAYOUT_LAYOUTLISTITEMDISCOVERYFEATUREDUSER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_feed_battle_collab, LAYOUT_LAYOUTLISTITEMDISCOVERYFEEDBATTLECOLLAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_feed_track, LAYOUT_LAYOUTLISTITEMDISCOVERYFEEDTRACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_square, LAYOUT_LAYOUTLISTITEMDISCOVERYSQUARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_discovery_top_chart, LAYOUT_LAYOUTLISTITEMDISCOVERYTOPCHART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_draft, LAYOUT_LAYOUTLISTITEMDRAFT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_draft_lyrics, LAYOUT_LAYOUTLISTITEMDRAFTLYRICS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_draft_media, LAYOUT_LAYOUTLISTITEMDRAFTMEDIA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_drafts_header, LAYOUT_LAYOUTLISTITEMDRAFTSHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_effect_preset, LAYOUT_LAYOUTLISTITEMEFFECTPRESET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_feed_battle, LAYOUT_LAYOUTLISTITEMFEEDBATTLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_feed_mention, LAYOUT_LAYOUTLISTITEMFEEDMENTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_feed_news, LAYOUT_LAYOUTLISTITEMFEEDNEWS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_feed_photo, LAYOUT_LAYOUTLISTITEMFEEDPHOTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_feed_text, LAYOUT_LAYOUTLISTITEMFEEDTEXT);
        // Entry for internal number 64, which lands in group (64 - 1) / 50 = 1. At run time, a
        // view inflated from layout_list_item_feed_track goes through createSecondGroupBinding,
        // even though its put sits among first-block neighbours in source order.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_feed_track, LAYOUT_LAYOUTLISTITEMFEEDTRACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_get_more_room, LAYOUT_LAYOUTLISTITEMGETMOREROOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_header_room_message_date, LAYOUT_LAYOUTLISTITEMHEADERROOMMESSAGEDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_masterclass, LAYOUT_LAYOUTLISTITEMMASTERCLASS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_mention_candidate, LAYOUT_LAYOUTLISTITEMMENTIONCANDIDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_official_room, LAYOUT_LAYOUTLISTITEMOFFICIALROOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_playlist_artist, LAYOUT_LAYOUTLISTITEMPLAYLISTARTIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_playlist_horizontal, LAYOUT_LAYOUTLISTITEMPLAYLISTHORIZONTAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_playlist_track, LAYOUT_LAYOUTLISTITEMPLAYLISTTRACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_playlist_vertical, LAYOUT_LAYOUTLISTITEMPLAYLISTVERTICAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_playlist_vertical_create_new, LAYOUT_LAYOUTLISTITEMPLAYLISTVERTICALCREATENEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_playlists_recommended, LAYOUT_LAYOUTLISTITEMPLAYLISTSRECOMMENDED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_private_chat, LAYOUT_LAYOUTLISTITEMPRIVATECHAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_profile_achievement_not_reached, LAYOUT_LAYOUTLISTITEMPROFILEACHIEVEMENTNOTREACHED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_profile_achievement_reached, LAYOUT_LAYOUTLISTITEMPROFILEACHIEVEMENTREACHED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_rapfame_tv, LAYOUT_LAYOUTLISTITEMRAPFAMETV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room, LAYOUT_LAYOUTLISTITEMROOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room_message_image_in, LAYOUT_LAYOUTLISTITEMROOMMESSAGEIMAGEIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room_message_image_out, LAYOUT_LAYOUTLISTITEMROOMMESSAGEIMAGEOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room_message_in, LAYOUT_LAYOUTLISTITEMROOMMESSAGEIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room_message_out, LAYOUT_LAYOUTLISTITEMROOMMESSAGEOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room_message_system, LAYOUT_LAYOUTLISTITEMROOMMESSAGESYSTEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_room_user_search, LAYOUT_LAYOUTLISTITEMROOMUSERSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_top_header, LAYOUT_LAYOUTLISTITEMTOPHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_top_one_row, LAYOUT_LAYOUTLISTITEMTOPONEROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_user, LAYOUT_LAYOUTLISTITEMUSER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_item_user_selected_horizontal, LAYOUT_LAYOUTLISTITEMUSERSELECTEDHORIZONTAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_list_view_load_more_footer, LAYOUT_LAYOUTLISTVIEWLOADMOREFOOTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_messenger_users_load_more, LAYOUT_LAYOUTMESSENGERUSERSLOADMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_messenger_users_loading_page, LAYOUT_LAYOUTMESSENGERUSERSLOADINGPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_news_iv_wv, LAYOUT_LAYOUTNEWSIVWV);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_playlist_artists, LAYOUT_LAYOUTPLAYLISTARTISTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_profile_background, LAYOUT_LAYOUTPROFILEBACKGROUND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_profile_center_info, LAYOUT_LAYOUTPROFILECENTERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_profile_header, LAYOUT_LAYOUTPROFILEHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_progress_default, LAYOUT_LAYOUTPROGRESSDEFAULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_shop_price_bottom_buttons, LAYOUT_LAYOUTSHOPPRICEBOTTOMBUTTONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_shop_product_grid_item, LAYOUT_LAYOUTSHOPPRODUCTGRIDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.layout_single_subproduct, LAYOUT_LAYOUTSINGLESUBPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.progressbar_custom, LAYOUT_PROGRESSBARCUSTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.progressbar_transparent, LAYOUT_PROGRESSBARTRANSPARENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.view_expert_slot, LAYOUT_VIEWEXPERTSLOT);
        // The 106th and last put; 106 puts match the 106 constants and the 106 case labels across
        // the three group methods. A layout whose id is never put here reads as 0 in
        // getDataBinder, which then returns null without checking any tag.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.zenratra.battleme.R.layout.view_progress_circle, LAYOUT_VIEWPROGRESSCIRCLE);
    }

    /**
     * Builds a new one-element list on every call. Its single entry is a fresh instance of the
     * androidx data binding base adapters mapper. Nothing in this class reads the list; it is
     * handed back to the caller as the mappers this one depends on.
     */
    @Override
    public List<BindingMapper> getDataBinderMappers() {
        // Initial capacity 1 matches the single add below. ArrayList would grow if more mappers
        // were added here later.
        List<BindingMapper> result = new ArrayList<BindingMapper>(1);
        // The fully qualified name is required because this class has the same simple name,
        // DataBinderMapperImpl. An import would clash with the declaring class.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Converts layoutId to an internal number, checks the view tag, and hands off to one of three
     * group creators. It returns null for a layout id missing from the table. It throws
     * RuntimeException if a known layout's view has no tag. The chosen creator throws
     * IllegalArgumentException if the tag is the wrong one. The view itself is not changed here;
     * it and bindingComponent go straight to the binding constructor.
     */
    @Override
    public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View view, int layoutId) {
        // A missing key yields 0 from SparseIntArray.get. For example, a layout id never put into
        // the table gives 0, so the whole block below is skipped and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The test is > 0 rather than != 0, but the stored values are 1 to 106, so only a found
        // key passes. The check runs before the tag is read, so an unknown layout never triggers
        // the missing-tag exception.
        if(localizedLayoutId > 0) {
            // The tag is read once and then passed down, so the group method compares against the
            // same object that was null-checked here. That also saves calling getTag again in each
            // case.
            final Object tag = view.getTag();
            // A known layout whose root view has no tag stops here with a RuntimeException before
            // any group method runs. So a null tag never reaches the equals comparisons below.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // each group method handles 50 consecutive internal layout ids
            int group = (localizedLayoutId - 1) / 50;
            // Worked routes: internal number 1 gives (0) / 50 = 0 and the first creator; 50 gives
            // 49 / 50 = 0 and still the first; 51 gives 50 / 50 = 1 and the second; 100 gives 99 /
            // 50 = 1; 101 gives 100 / 50 = 2 and the third. There is no default branch, so a group
            // of 3 or more would skip every case and return null after the tag check.
            switch(group) {
                case 0: {
                    // Covers internal numbers 1 to 50; the return value is whatever that method
                    // builds, or null if the number has no case there.
                    return createFirstGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
                case 1: {
                    // Covers internal numbers 51 to 100. Each case in createSecondGroupBinding is
                    // labelled with one of those constants.
                    return createSecondGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
                case 2: {
                    // Covers internal numbers 101 to 150, of which only 101 to 106 are currently
                    // defined.
                    return createThirdGroupBinding(bindingComponent, view, localizedLayoutId, tag);
                }
            }
        }
        // Reached when the layout id is absent from the table, or when the group switch matches no
        // case. No exception is raised on this path.
        return null;
    }

    /**
     * Takes several root views for one layout id. In every path it returns null: first for a null
     * or empty array, then after the tag check whether or not the id is known. Like the
     * single-view overload, it throws RuntimeException for a known layout whose first view has no
     * tag, but it never calls a group creator.
     */
    @Override
    public ViewDataBinding getDataBinder(BindingComponent bindingComponent, View[] views, int layoutId) {
        // Guards both null and zero length before views[0] is read below. Without it, an empty
        // array would raise ArrayIndexOutOfBoundsException, and a null array would raise
        // NullPointerException.
        if(views == null || views.length == 0) {
            return null;
        }
        // Uses the same table and the same 0-for-missing rule as the single-view overload. An
        // unknown layoutId skips the tag check and falls straight to the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is examined; the others in the array are not read. A null
            // element at index 0 would raise NullPointerException on getTag.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // The value from the lookup is not used past the tag check. So for a known layout with a
        // tagged first view, the result is still null.
        return null;
    }

    /**
     * Builds bindings for internal numbers 1 to 50, one case each. Any other number matches no
     * case and returns null. Each case accepts exactly one tag string, ending in _0, and throws
     * IllegalArgumentException for anything else, including a null tag. The method is public, so a
     * caller can bypass getDataBinder's null-tag check. In that case a null tag is still rejected,
     * by the equals test inside the case.
     */
    public final ViewDataBinding createFirstGroupBinding(BindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Trace for activity_base: getDataBinder reads its R.layout id and gets 1 from the
            // table, computes (1 - 1) / 50 = 0, and lands here. If the view's tag equals the
            // literal below, a new ActivityBaseBindingImpl is returned. If the tag is for another
            // layout, such as the fragment_add string, the throw below fires instead.
            case  LAYOUT_ACTIVITYBASE: {
                    // Calling equals on the literal rather than on tag means a null or non-String
                    // tag simply fails the test, instead of throwing NullPointerException. A tag
                    // of another type, such as an Integer, is never equal to a String, so it also
                    // leads to the throw.
                    if ("layout/activity_base_0".equals(tag)) {
                        return new ActivityBaseBindingImpl(bindingComponent, view);
                    }
                    // String concatenation turns the tag into text with String.valueOf, so the
                    // message shows "null" for a null tag. For any other tag, it shows that tag's
                    // toString output.
                    throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYEDITLYRICSDRAFT: {
                    if ("layout/activity_edit_lyrics_draft_0".equals(tag)) {
                        return new ActivityEditLyricsDraftBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_edit_lyrics_draft is invalid. Received: " + tag);
            }
            case  LAYOUT_ACTIVITYSUGGESTFOLLOW: {
                    if ("layout/activity_suggest_follow_0".equals(tag)) {
                        return new ActivitySuggestFollowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_suggest_follow is invalid. Received: " + tag);
            }
            case  LAYOUT_BASEPROFILEFRAGMENT: {
                    if ("layout/base_profile_fragment_0".equals(tag)) {
                        return new BaseProfileFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for base_profile_fragment is invalid. Received: " + tag);
            }
            case  LAYOUT_BEATLISTITEM: {
                    if ("layout/beat_list_item_0".equals(tag)) {
                        return new BeatListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for beat_list_item is invalid. Received: " + tag);
            }
            // Internal number 6; from the view's side, R.layout.fragment_add maps here through the
            // table. The case runs only if its tag matches "layout/fragment_add_0" exactly, with
            // case and suffix included. A tag ending in _1 or differing only by letter case is
            // rejected.
            case  LAYOUT_FRAGMENTADD: {
                    if ("layout/fragment_add_0".equals(tag)) {
                        return new FragmentAddBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_add is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBASEFEEDPAGE: {
                    if ("layout/fragment_base_feed_page_0".equals(tag)) {
                        return new FragmentBaseFeedPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_base_feed_page is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBEATS: {
                    if ("layout/fragment_beats_0".equals(tag)) {
                        return new FragmentBeatsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_beats is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBEATSPAGE: {
                    if ("layout/fragment_beats_page_0".equals(tag)) {
                        return new FragmentBeatsPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_beats_page is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBEATSSECTIONS: {
                    if ("layout/fragment_beats_sections_0".equals(tag)) {
                        return new FragmentBeatsSectionsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_beats_sections is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTBLOCKEDUSERS: {
                    if ("layout/fragment_blocked_users_0".equals(tag)) {
                        return new FragmentBlockedUsersBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_blocked_users is invalid. Received: " + tag);
            }
            // Internal number 12, and the next case is 13; the two layouts are distinct and are
            // checked against different tag strings. Because a view's tag must match the layout id
            // it was looked up by, passing the fragment_chat_single id with a view tagged for
            // fragment_chat_single_new throws here.
            case  LAYOUT_FRAGMENTCHATSINGLE: {
                    if ("layout/fragment_chat_single_0".equals(tag)) {
                        return new FragmentChatSingleBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_chat_single is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCHATSINGLENEW: {
                    if ("layout/fragment_chat_single_new_0".equals(tag)) {
                        return new FragmentChatSingleNewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_chat_single_new is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCHATSLIST: {
                    if ("layout/fragment_chats_list_0".equals(tag)) {
                        return new FragmentChatsListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_chats_list is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCHATSLISTPRIVATE: {
                    if ("layout/fragment_chats_list_private_0".equals(tag)) {
                        return new FragmentChatsListPrivateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_chats_list_private is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCREW: {
                    if ("layout/fragment_crew_0".equals(tag)) {
                        return new FragmentCrewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_crew is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTCREWEDIT: {
                    if ("layout/fragment_crew_edit_0".equals(tag)) {
                        return new FragmentCrewEditBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_crew_edit is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDIALOGMIXINGSURVEY: {
                    if ("layout/fragment_dialog_mixing_survey_0".equals(tag)) {
                        return new FragmentDialogMixingSurveyBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dialog_mixing_survey is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDIALOGPRERECORDINGOPTIONS: {
                    if ("layout/fragment_dialog_prerecording_options_0".equals(tag)) {
                        return new FragmentDialogPrerecordingOptionsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dialog_prerecording_options is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDISCOVERYTAGSDETAILS: {
                    if ("layout/fragment_discovery_tags_details_0".equals(tag)) {
                        return new FragmentDiscoveryTagsDetailsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_discovery_tags_details is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDRAFTS: {
                    if ("layout/fragment_drafts_0".equals(tag)) {
                        return new FragmentDraftsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_drafts is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTDRAFTSPAGE: {
                    if ("layout/fragment_drafts_page_0".equals(tag)) {
                        return new FragmentDraftsPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_drafts_page is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTEDITPROFILE: {
                    if ("layout/fragment_edit_profile_0".equals(tag)) {
                        return new FragmentEditProfileBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTFEEDPREVIEW: {
                    if ("layout/fragment_feed_preview_0".equals(tag)) {
                        return new FragmentFeedPreviewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_feed_preview is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTHASHTAGDETAILS: {
                    if ("layout/fragment_hashtag_details_0".equals(tag)) {
                        return new FragmentHashtagDetailsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_hashtag_details is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTPROFILESECTION: {
                    if ("layout/fragment_profile_section_0".equals(tag)) {
                        return new FragmentProfileSectionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile_section is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTROOMDETAILS: {
                    if ("layout/fragment_room_details_0".equals(tag)) {
                        return new FragmentRoomDetailsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_room_details is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTROOMMESSAGES: {
                    if ("layout/fragment_room_messages_0".equals(tag)) {
                        return new FragmentRoomMessagesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_room_messages is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTROOMSPAGE: {
                    if ("layout/fragment_rooms_page_0".equals(tag)) {
                        return new FragmentRoomsPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_rooms_page is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTSETTINGSLIST: {
                    if ("layout/fragment_settings_list_0".equals(tag)) {
                        return new FragmentSettingsListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings_list is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTSHOPPRODUCTSINGLEPAGE: {
                    if ("layout/fragment_shop_product_single_page_0".equals(tag)) {
                        return new FragmentShopProductSinglePageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_product_single_page is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTSHOPPRODUCTSBYSINGLEITEM: {
                    if ("layout/fragment_shop_products_by_single_item_0".equals(tag)) {
                        return new FragmentShopProductsBySingleItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_shop_products_by_single_item is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTUSERLISTPAGE: {
                    if ("layout/fragment_user_list_page_0".equals(tag)) {
                        return new FragmentUserListPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_user_list_page is invalid. Received: " + tag);
            }
            case  LAYOUT_FRAGMENTVIDEOPLAYER: {
                    if ("layout/fragment_video_player_0".equals(tag)) {
                        return new FragmentVideoPlayerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_video_player is invalid. Received: " + tag);
            }
            // Number 35, the first layout_ constant, still in group 0 because (35 - 1) / 50 = 0.
            // The binding class name follows the layout name, and the constructor receives the
            // same bindingComponent and view that getDataBinder was given.
            case  LAYOUT_LAYOUTBEATSSECTIONSTAB: {
                    if ("layout/layout_beats_sections_tab_0".equals(tag)) {
                        return new LayoutBeatsSectionsTabBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_beats_sections_tab is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDIALOGLISTITEM: {
                    if ("layout/layout_dialog_list_item_0".equals(tag)) {
                        return new LayoutDialogListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDIALOGROOMCREATELISTITEM: {
                    if ("layout/layout_dialog_room_create_list_item_0".equals(tag)) {
                        return new LayoutDialogRoomCreateListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_room_create_list_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDIALOGTITLE: {
                    if ("layout/layout_dialog_title_0".equals(tag)) {
                        return new LayoutDialogTitleBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_dialog_title is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTDIVIDER: {
                    if ("layout/layout_divider_0".equals(tag)) {
                        return new LayoutDividerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_divider is invalid. Received: " + tag);
            }
            // Number 40. Like every case in this method, it either returns a new binding or
            // throws. So control never falls through to the next case label.
            case  LAYOUT_LAYOUTLISTITEMBEATCOLLECTION: {
                    if ("layout/layout_list_item_beat_collection_0".equals(tag)) {
                        return new LayoutListItemBeatCollectionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_beat_collection is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMBEATHASHTAGSSELECTION: {
                    if ("layout/layout_list_item_beat_hashtags_selection_0".equals(tag)) {
                        return new LayoutListItemBeatHashtagsSelectionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_beat_hashtags_selection is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMCAREERTASK: {
                    if ("layout/layout_list_item_career_task_0".equals(tag)) {
                        return new LayoutListItemCareerTaskBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_career_task is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMCHATMESSAGE: {
                    if ("layout/layout_list_item_chat_message_0".equals(tag)) {
                        return new LayoutListItemChatMessageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_chat_message is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMCONTEST: {
                    if ("layout/layout_list_item_contest_0".equals(tag)) {
                        return new LayoutListItemContestBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_contest is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMCONTESTTRACK: {
                    if ("layout/layout_list_item_contest_track_0".equals(tag)) {
                        return new LayoutListItemContestTrackBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_contest_track is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDISCOVERHASHTAG: {
                    if ("layout/layout_list_item_discover_hashtag_0".equals(tag)) {
                        return new LayoutListItemDiscoverHashtagBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discover_hashtag is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYBEAT: {
                    if ("layout/layout_list_item_discovery_beat_0".equals(tag)) {
                        return new LayoutListItemDiscoveryBeatBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_beat is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYCREW: {
                    if ("layout/layout_list_item_discovery_crew_0".equals(tag)) {
                        return new LayoutListItemDiscoveryCrewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_crew is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYFEATUREDUSER: {
                    if ("layout/layout_list_item_discovery_featured_user_0".equals(tag)) {
                        return new LayoutListItemDiscoveryFeaturedUserBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_featured_user is invalid. Received: " + tag);
            }
            // Number 50, the last case this method holds. Group 0 covers 1 to 50 inclusive, and
            // the next constant, 51, belongs to createSecondGroupBinding. Moving this case out, or
            // giving it a value above 50, would make getDataBinder route it to a method without
            // the case, and the result would be null.
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYFEEDBATTLECOLLAB: {
                    if ("layout/layout_list_item_discovery_feed_battle_collab_0".equals(tag)) {
                        return new LayoutListItemDiscoveryFeedBattleCollabBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_feed_battle_collab is invalid. Received: " + tag);
            }
        }
        // Reached only for a number with no case here. getDataBinder would produce that for a
        // value in 1 to 50 that has no matching label. A direct caller could also produce it by
        // passing a number outside the block.
        return null;
    }

    /**
     * Builds bindings for internal numbers 51 to 100, using the same tag-match-or-throw pattern as
     * the first group. The split into three methods changes none of the results, since each number
     * has exactly one case across them. A number outside 51 to 100 finds no case and yields null.
     */
    public final ViewDataBinding createSecondGroupBinding(BindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Number 51, first case of group 1; getDataBinder arrives here when (51 - 1) / 50 = 1.
            // The tag literal differs from the previous layout's only by the feed_track suffix, so
            // a view tagged for the battle_collab variant is rejected here.
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYFEEDTRACK: {
                    if ("layout/layout_list_item_discovery_feed_track_0".equals(tag)) {
                        return new LayoutListItemDiscoveryFeedTrackBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_feed_track is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYSQUARE: {
                    if ("layout/layout_list_item_discovery_square_0".equals(tag)) {
                        return new LayoutListItemDiscoverySquareBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_square is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDISCOVERYTOPCHART: {
                    if ("layout/layout_list_item_discovery_top_chart_0".equals(tag)) {
                        return new LayoutListItemDiscoveryTopChartBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_discovery_top_chart is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDRAFT: {
                    if ("layout/layout_list_item_draft_0".equals(tag)) {
                        return new LayoutListItemDraftBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_draft is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDRAFTLYRICS: {
                    if ("layout/layout_list_item_draft_lyrics_0".equals(tag)) {
                        return new LayoutListItemDraftLyricsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_draft_lyrics is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDRAFTMEDIA: {
                    if ("layout/layout_list_item_draft_media_0".equals(tag)) {
                        return new LayoutListItemDraftMediaBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_draft_media is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMDRAFTSHEADER: {
                    if ("layout/layout_list_item_drafts_header_0".equals(tag)) {
                        return new LayoutListItemDraftsHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_drafts_header is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMEFFECTPRESET: {
                    if ("layout/layout_list_item_effect_preset_0".equals(tag)) {
                        return new LayoutListItemEffectPresetBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_effect_preset is invalid. Received: " + tag);
            }
            // Number 59, in group (59 - 1) / 50 = 1. As elsewhere, the binding is created anew on
            // each call with the given view. Calling twice for the same view builds two separate
            // binding objects.
            case  LAYOUT_LAYOUTLISTITEMFEEDBATTLE: {
                    if ("layout/layout_list_item_feed_battle_0".equals(tag)) {
                        return new LayoutListItemFeedBattleBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_feed_battle is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMFEEDMENTION: {
                    if ("layout/layout_list_item_feed_mention_0".equals(tag)) {
                        return new LayoutListItemFeedMentionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_feed_mention is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMFEEDNEWS: {
                    if ("layout/layout_list_item_feed_news_0".equals(tag)) {
                        return new LayoutListItemFeedNewsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_feed_news is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMFEEDPHOTO: {
                    if ("layout/layout_list_item_feed_photo_0".equals(tag)) {
                        return new LayoutListItemFeedPhotoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_feed_photo is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMFEEDTEXT: {
                    if ("layout/layout_list_item_feed_text_0".equals(tag)) {
                        return new LayoutListItemFeedTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_feed_text is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMFEEDTRACK: {
                    if ("layout/layout_list_item_feed_track_0".equals(tag)) {
                        return new LayoutListItemFeedTrackBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_feed_track is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMGETMOREROOM: {
                    if ("layout/layout_list_item_get_more_room_0".equals(tag)) {
                        return new LayoutListItemGetMoreRoomBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_get_more_room is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMHEADERROOMMESSAGEDATE: {
                    if ("layout/layout_list_item_header_room_message_date_0".equals(tag)) {
                        return new LayoutListItemHeaderRoomMessageDateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_header_room_message_date is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMMASTERCLASS: {
                    if ("layout/layout_list_item_masterclass_0".equals(tag)) {
                        return new LayoutListItemMasterclassBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_masterclass is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMMENTIONCANDIDATE: {
                    if ("layout/layout_list_item_mention_candidate_0".equals(tag)) {
                        return new LayoutListItemMentionCandidateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_mention_candidate is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMOFFICIALROOM: {
                    if ("layout/layout_list_item_official_room_0".equals(tag)) {
                        return new LayoutListItemOfficialRoomBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_official_room is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPLAYLISTARTIST: {
                    if ("layout/layout_list_item_playlist_artist_0".equals(tag)) {
                        return new LayoutListItemPlaylistArtistBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_playlist_artist is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPLAYLISTHORIZONTAL: {
                    if ("layout/layout_list_item_playlist_horizontal_0".equals(tag)) {
                        return new LayoutListItemPlaylistHorizontalBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_playlist_horizontal is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPLAYLISTTRACK: {
                    if ("layout/layout_list_item_playlist_track_0".equals(tag)) {
                        return new LayoutListItemPlaylistTrackBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_playlist_track is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPLAYLISTVERTICAL: {
                    if ("layout/layout_list_item_playlist_vertical_0".equals(tag)) {
                        return new LayoutListItemPlaylistVerticalBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_playlist_vertical is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPLAYLISTVERTICALCREATENEW: {
                    if ("layout/layout_list_item_playlist_vertical_create_new_0".equals(tag)) {
                        return new LayoutListItemPlaylistVerticalCreateNewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_playlist_vertical_create_new is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPLAYLISTSRECOMMENDED: {
                    if ("layout/layout_list_item_playlists_recommended_0".equals(tag)) {
                        return new LayoutListItemPlaylistsRecommendedBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_playlists_recommended is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPRIVATECHAT: {
                    if ("layout/layout_list_item_private_chat_0".equals(tag)) {
                        return new LayoutListItemPrivateChatBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_private_chat is invalid. Received: " + tag);
            }
            // Numbers 77 and 78 cover the not_reached and reached layouts, each with its own tag
            // literal. A view inflated from one cannot be bound as the other: its tag fails the
            // equals test and the case throws.
            case  LAYOUT_LAYOUTLISTITEMPROFILEACHIEVEMENTNOTREACHED: {
                    if ("layout/layout_list_item_profile_achievement_not_reached_0".equals(tag)) {
                        return new LayoutListItemProfileAchievementNotReachedBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_profile_achievement_not_reached is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMPROFILEACHIEVEMENTREACHED: {
                    if ("layout/layout_list_item_profile_achievement_reached_0".equals(tag)) {
                        return new LayoutListItemProfileAchievementReachedBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_profile_achievement_reached is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMRAPFAMETV: {
                    if ("layout/layout_list_item_rapfame_tv_0".equals(tag)) {
                        return new LayoutListItemRapfameTvBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_rapfame_tv is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMROOM: {
                    if ("layout/layout_list_item_room_0".equals(tag)) {
                        return new LayoutListItemRoomBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMROOMMESSAGEIMAGEIN: {
                    if ("layout/layout_list_item_room_message_image_in_0".equals(tag)) {
                        return new LayoutListItemRoomMessageImageInBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room_message_image_in is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMROOMMESSAGEIMAGEOUT: {
                    if ("layout/layout_list_item_room_message_image_out_0".equals(tag)) {
                        return new LayoutListItemRoomMessageImageOutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room_message_image_out is invalid. Received: " + tag);
            }
            // Numbers 81 through 84 split room messages into image_in, image_out, in and out
            // layouts. Each has its own binding class and tag, so the id passed to getDataBinder
            // must be the same layout the view was built from.
            case  LAYOUT_LAYOUTLISTITEMROOMMESSAGEIN: {
                    if ("layout/layout_list_item_room_message_in_0".equals(tag)) {
                        return new LayoutListItemRoomMessageInBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room_message_in is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMROOMMESSAGEOUT: {
                    if ("layout/layout_list_item_room_message_out_0".equals(tag)) {
                        return new LayoutListItemRoomMessageOutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room_message_out is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMROOMMESSAGESYSTEM: {
                    if ("layout/layout_list_item_room_message_system_0".equals(tag)) {
                        return new LayoutListItemRoomMessageSystemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room_message_system is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMROOMUSERSEARCH: {
                    if ("layout/layout_list_item_room_user_search_0".equals(tag)) {
                        return new LayoutListItemRoomUserSearchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_room_user_search is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMTOPHEADER: {
                    if ("layout/layout_list_item_top_header_0".equals(tag)) {
                        return new LayoutListItemTopHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_top_header is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMTOPONEROW: {
                    if ("layout/layout_list_item_top_one_row_0".equals(tag)) {
                        return new LayoutListItemTopOneRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_top_one_row is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMUSER: {
                    if ("layout/layout_list_item_user_0".equals(tag)) {
                        return new LayoutListItemUserBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_user is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTLISTITEMUSERSELECTEDHORIZONTAL: {
                    if ("layout/layout_list_item_user_selected_horizontal_0".equals(tag)) {
                        return new LayoutListItemUserSelectedHorizontalBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_item_user_selected_horizontal is invalid. Received: " + tag);
            }
            // Number 91, group 1. A mismatched tag reports both the expected layout name in the
            // message text and the received tag, which helps tell which of two views was passed.
            case  LAYOUT_LAYOUTLISTVIEWLOADMOREFOOTER: {
                    if ("layout/layout_list_view_load_more_footer_0".equals(tag)) {
                        return new LayoutListViewLoadMoreFooterBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_list_view_load_more_footer is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTMESSENGERUSERSLOADMORE: {
                    if ("layout/layout_messenger_users_load_more_0".equals(tag)) {
                        return new LayoutMessengerUsersLoadMoreBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_messenger_users_load_more is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTMESSENGERUSERSLOADINGPAGE: {
                    if ("layout/layout_messenger_users_loading_page_0".equals(tag)) {
                        return new LayoutMessengerUsersLoadingPageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_messenger_users_loading_page is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTNEWSIVWV: {
                    if ("layout/layout_news_iv_wv_0".equals(tag)) {
                        return new LayoutNewsIvWvBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_news_iv_wv is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTPLAYLISTARTISTS: {
                    if ("layout/layout_playlist_artists_0".equals(tag)) {
                        return new LayoutPlaylistArtistsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_playlist_artists is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTPROFILEBACKGROUND: {
                    if ("layout/layout_profile_background_0".equals(tag)) {
                        return new LayoutProfileBackgroundBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_profile_background is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTPROFILECENTERINFO: {
                    if ("layout/layout_profile_center_info_0".equals(tag)) {
                        return new LayoutProfileCenterInfoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_profile_center_info is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTPROFILEHEADER: {
                    if ("layout/layout_profile_header_0".equals(tag)) {
                        return new LayoutProfileHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_profile_header is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTPROGRESSDEFAULT: {
                    if ("layout/layout_progress_default_0".equals(tag)) {
                        return new LayoutProgressDefaultBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_progress_default is invalid. Received: " + tag);
            }
            // Number 100, the last case in group 1; (100 - 1) / 50 = 1 keeps it here. Number 101
            // belongs to createThirdGroupBinding.
            case  LAYOUT_LAYOUTSHOPPRICEBOTTOMBUTTONS: {
                    if ("layout/layout_shop_price_bottom_buttons_0".equals(tag)) {
                        return new LayoutShopPriceBottomButtonsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_shop_price_bottom_buttons is invalid. Received: " + tag);
            }
        }
        // Reached for any number without a case here, including 1 to 50 or 101 and above if this
        // method is called directly.
        return null;
    }

    /**
     * Builds bindings for internal numbers 101 to 106, the third block of the division in
     * getDataBinder. Room remains for numbers up to 150 before getDataBinder's switch would need a
     * fourth branch. Any number without a case here returns null.
     */
    public final ViewDataBinding createThirdGroupBinding(BindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch(localizedLayoutId) {
            // Number 101, the first value routed to this method: (101 - 1) / 50 = 2. Its tag
            // literal must match exactly or IllegalArgumentException is thrown.
            case  LAYOUT_LAYOUTSHOPPRODUCTGRIDITEM: {
                    if ("layout/layout_shop_product_grid_item_0".equals(tag)) {
                        return new LayoutShopProductGridItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_shop_product_grid_item is invalid. Received: " + tag);
            }
            case  LAYOUT_LAYOUTSINGLESUBPRODUCT: {
                    if ("layout/layout_single_subproduct_0".equals(tag)) {
                        return new LayoutSingleSubproductBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_single_subproduct is invalid. Received: " + tag);
            }
            // Number 103. The progressbar_custom and progressbar_transparent layouts are separate
            // cases with separate tags. A view tagged for one fails the check of the other.
            case  LAYOUT_PROGRESSBARCUSTOM: {
                    if ("layout/progressbar_custom_0".equals(tag)) {
                        return new ProgressbarCustomBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for progressbar_custom is invalid. Received: " + tag);
            }
            case  LAYOUT_PROGRESSBARTRANSPARENT: {
                    if ("layout/progressbar_transparent_0".equals(tag)) {
                        return new ProgressbarTransparentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for progressbar_transparent is invalid. Received: " + tag);
            }
            case  LAYOUT_VIEWEXPERTSLOT: {
                    if ("layout/view_expert_slot_0".equals(tag)) {
                        return new ViewExpertSlotBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_expert_slot is invalid. Received: " + tag);
            }
            // Number 106, the highest constant. It is the end of the table, and as group 2 it is
            // the end of the dispatch.
            case  LAYOUT_VIEWPROGRESSCIRCLE: {
                    if ("layout/view_progress_circle_0".equals(tag)) {
                        return new ViewProgressCircleBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_progress_circle is invalid. Received: " + tag);
            }
        }
        // Returned when the number has no case in 101 to 106. getDataBinder never produces such a
        // number for this method under the current table, but a direct call with another value
        // lands here.
        return null;
    }

}
