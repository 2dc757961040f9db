/*
 * Hosts the studio recording screen. The companion's factories fill a new session RecordingItem
 * from beat, battle, draft or masterclass data, and return an intent that carries only the
 * back-behaviour flag; the activity then reads the beat and recording state from Session. The
 * ARG_IS_USUAL_BACK flag is read lazily from the intent and decides both the toolbar icon and what
 * back does. With usual back, unsaved changes need a confirm dialog, and pending recordings are
 * prepared for mixing before onBackPressed runs again with backConfirmed set. Otherwise back jumps
 * to the main tabs in a new task. The audio engine view model is set in onCreate and playback is
 * stopped whenever back goes through without the dialog.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.fragment.studio.RecordingFragment;
import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.section.studio.BaseRecordActivity;
import com.zenratra.battleme.section.studio.record.StudioMaintenanceActivity;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.model.masterclass.Masterclass;
import com.zenratra.battleme.v2.model.studio.EffectMeta;
import com.zenratra.battleme.v2.model.studio.RecordingItem;
import com.zenratra.battleme.v2.model.studio.RecordingTrackMeta;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.io.File;
import java.util.HashMap;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.AudioEngineViewModel;
import unnamed.BeatHashHelper;
import unnamed.BeatValidator;
import kotlin.collections.CollectionsKt;
import unnamed.ConfirmCallback;
import unnamed.ContentSetup;
import unnamed.ContinueSessionSource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.DiscoverySource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.RecorderEvents;
import unnamed.ServerConfig;
import unnamed.Session;
import unnamed.StudioPreferences;
import kotlin.Unit;

public final class NotepadActivity extends BaseRecordActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Set in onCreate. Reading it through getAudioEngineViewModel or onBackPressed before then
     * throws an uninitialized-property exception instead of yielding null.
     */
    public AudioEngineViewModel audioEngineViewModel;
    /**
     * Becomes true only after the user confirms the leave dialog and any recordings are prepared,
     * so the re-entered onBackPressed skips the dialog; this class never resets it.
     */
    public boolean backConfirmed;
    public boolean recordingEnabled;

    /**
     * UsualBackReader computes this once, on first access, from the launching intent and caches
     * it, so a later setIntent is not seen.
     */
    public final Lazy usualBackFlag;
    public HashMap viewCache;

    public NotepadActivity() {
        usualBackFlag = LazyKt.lazy(new UsualBackReader());
    }

    public final boolean isUsualBack() {
        return ((Boolean) usualBackFlag.getValue()).booleanValue();
    }

    /**
     * Static accessor used by the dialog callbacks in onBackPressed; throws when onCreate has not
     * yet set the view model.
     */
    public static final AudioEngineViewModel getAudioEngineViewModel(NotepadActivity NotepadActivity) {
        AudioEngineViewModel w;

        w = NotepadActivity.audioEngineViewModel;
        if (w == null) {
            Intrinsics.throwUninitializedPropertyAccessException("audioEngineViewModel");
        }
        return w;
    }

    /**
     * Lets ResumeAction set backConfirmed on the enclosing activity.
     */
    public static final void setBackConfirmed(NotepadActivity NotepadActivity, boolean confirmed) {
        NotepadActivity.backConfirmed = confirmed;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        // The screen's single content fragment; onBackPressed looks it up again by class to ask
        // about busy state and resumable recordings.
        return RecordingFragment.Companion.newInstance();
    }

    @Override
    public int getBeatId2() {
        // The beat id comes from the session's current recording item, not from the intent.
        return Session.getRecordingItem().getBeatId();
    }

    @Override
    public int getNavigationIconRes() {
        // Without usual back the toolbar shows a close icon, matching onBackPressed sending the
        // user to the main tabs instead of the previous screen.
        return !this.isUsualBack() ? com.zenratra.battleme.R.drawable.ic_close_white_transparent : super.getNavigationIconRes();
    }

    @Override
    public String getToolbarTitle() {
        String title = getString(com.zenratra.battleme.R.string.record_track);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.record_track)");
        return title;
    }

    @Override
    public boolean isBeatReady() {
        // Masterclass sessions count as ready without a local file; any other session needs the
        // beat's original path to exist on disk.
        boolean ready = (Session.getRecordingItem().isMasterclass() || (new File(Session.getRecordingItem().getBeatOriginalPath()).exists()));

        if (!ready) {
            // Logs the beat id and path so a missing beat file can be traced.
            Logger.log("Notepad: beat not ready " + Session.getRecordingItem().getBeatId() + " " + Session.getRecordingItem().getBeatOriginalPath());
        }

        return ready;
    }

    @Override
    public boolean isEnabledFlag() {
        return this.recordingEnabled;
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = this.findFragment(RecordingFragment.class);
        final RecordingFragment recordingFragment = (RecordingFragment) (fragment instanceof RecordingFragment ? fragment : null);

        // While the notepad reports busy, back is ignored entirely: no dialog, no navigation and
        // no playback stop.
        if (recordingFragment != null && recordingFragment.isNotepadBusy()) {
            return;
        }

        // Changes count if the session reports any, or if the fragment holds recordings that can
        // still be resumed.
        boolean hasSessionChanges = Session.INSTANCE.hasChanges() || (recordingFragment != null && recordingFragment.canResumeRecording());

        // The dialog applies only to usual back. A repeated call after confirmation has
        // backConfirmed set and falls through to the leave branch.
        if (this.isUsualBack() && !this.backConfirmed && hasSessionChanges) {
            DialogHelper.showConfirmDialog(this, com.zenratra.battleme.R.string.studio_continue_session_draft_saved_body, android.R.string.ok, android.R.string.cancel, new ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {

                    // Cancelling leaves the screen and session as they were.
                    if (!confirmed) {
                        return;
                    }

                    // Runs the wrapped action once the fragment has finished its work.
                    final class BackConfirmAction extends Lambda implements Function0 {
                        final Function0 action;

                        BackConfirmAction(Function0 action) {
                            super(0);
                            this.action = action;
                        }

                        @Override
                        public Object invoke() {
                            this.perform();
                            return Unit.INSTANCE;
                        }

                        public final void perform() {
                            this.action.invoke();
                        }
                    }

                    // Marks back as confirmed and re-enters onBackPressed, which now takes the
                    // leave branch; the recursion ends because backConfirmed is set before the
                    // call.
                    final class ResumeAction extends Lambda implements Function0 {

                        ResumeAction() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            this.perform();
                            return Unit.INSTANCE;
                        }

                        public final void perform() {
                            // Must come before the call below, or the re-entered onBackPressed
                            // would show the dialog again.
                            NotepadActivity.setBackConfirmed(NotepadActivity.this, true);
                            NotepadActivity.this.onBackPressed();
                        }
                    }

                    Function0<Unit> resumeAction = new ResumeAction();
                    // With resumable recordings, all recording and playback are stopped before the
                    // fragment prepares them for mixing, and back is retried only from its
                    // completion callback. Without them, back is retried at once.
                    if (recordingFragment != null && recordingFragment.canResumeRecording()) {
                        RecorderEvents.INSTANCE.stopAll();
                        getAudioEngineViewModel(NotepadActivity.this).stopPlayback();
                        recordingFragment.prepareRecordingsForMixing(new BackConfirmAction(resumeAction));
                    } else {
                        resumeAction.invoke();
                    }
                }
            });
        } else {
            // Without usual back the user is sent to the main tabs as a new task and this screen
            // is finished, instead of returning to the previous screen.
            if (!this.isUsualBack()) {
                // Sessions started from a masterclass are tracked before leaving.
                if (Session.getRecordingItem().getMasterclass() != null) {
                    AnalyticsEvents.INSTANCE.trackEvent(AnalyticsEvent.BEGINNER_MASTERCLASS);
                }

                BattleMeIntent.INSTANCE.startNewTask(this, MainTabActivity.buildIntent(this));
                this.finish();
            } else {
                super.onBackPressed();
            }

            // Playback is stopped on both leave paths; this throws if onCreate has not set the
            // view model.
            AudioEngineViewModel viewModel = this.audioEngineViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("audioEngineViewModel");
            }

            viewModel.stopPlayback();
        }
    }

    @Override
    public void onContentReady() {
        ContentSetup.DefaultImpls.setupDefault(this, false, 1, null);
        super.onContentReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Open events are logged only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            AnalyticsEvents analytics = AnalyticsEvents.INSTANCE;
            AnalyticsEvents.logStudioOpenDefault(analytics, null, 1, null);
            AnalyticsEvents.logNotepadOpenDefault(analytics, null, 1, null);
        }

        // Obtained after super.onCreate; onBackPressed and getAudioEngineViewModel depend on it
        // being set here.
        this.audioEngineViewModel = (AudioEngineViewModel) BaseActivity.obtainViewModelWithDefaults(this, AudioEngineViewModel.class, null, 2, null);
    }

    @Override
    public void onRecordingResult(boolean loaded, Beat beat) {
        // A loaded beat overwrites the session item's beat path, id, hash, name and author. A null
        // md5 or name is stored as an empty string, while a missing beat maker gives a null
        // author.
        if (loaded && beat != null) {
            RecordingItem item = Session.getRecordingItem();
            item.setBeatOriginalPath(BeatHashHelper.getLocalPath(beat));
            item.setBeatId(beat.getId());
            String value = beat.getMd5();
            String name = "";
            item.setBeatHash((value == null ? name : value));
            value = beat.getName();
            if (value != null) {
                name = value;
            }

            item.setBeatName(name);
            BeatCollectionInfo beatMaker = beat.getBeatMaker();
            item.setBeatAuthor((beatMaker != null ? beatMaker.getName() : null));
        } else {
            // When loading fails the user must pick the beat again; whichever way the dialog
            // closes, the activity finishes.
            DialogHelper.showOkDialog(this, com.zenratra.battleme.R.string.select_beat_again, android.R.string.ok, new ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                    NotepadActivity.this.finish();
                }
            });
        }

    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public View findViewCached(int id) {
        // The map is created on first use. A lookup that finds no view stores null, which the next
        // call treats as a miss and looks up again.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * The notepad that sign-up's habits flow opens (util.AuthHelper): a new session in onboarding
     * mode when habitsFlow, started from lyrics editing when isEditMode.
     */
    public static Intent getIntent(Context context, boolean habitsFlow, boolean isEditMode) {
        // Launches with no beat (empty path, id 0), no battle (invite and opponent -1), no draft
        // or masterclass, usual back and a cleared session.
        return Companion.createIntent(context, DiscoverySource.UNKNOWN, "", 0, null, null, false, -1, -1, null, null, false, isEditMode, null, null, null, true, habitsFlow, null, true);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Each set bit of paramInt replaces the matching argument with its default value.
        public static Intent createIntentDefault(Companion factory, Context context, DiscoverySource mediaSaveInitSection, String beatOriginalPath, int beatId, String beatHash, String beatName, boolean feat, int inviteId, int opponentId, String contestUid, String hashTag, boolean callToBattle, boolean startedFromEditLyrics, DraftItem draft, String masterclassUid, Masterclass masterclass, boolean isUsualBack, boolean onboarding, String beatAuthor, boolean clearSessionForNewRecording, int paramInt, Object paramObject) {
            // Bits 4 to 524288 cover beatOriginalPath through clearSessionForNewRecording; context
            // and mediaSaveInitSection are always passed through and paramObject is ignored. For
            // the draft flow's mask 233488 (16 + 4096 + 32768 + 65536 + 131072), beatHash becomes
            // null, startedFromEditLyrics false, masterclass null, isUsualBack true and onboarding
            // false, while every other argument passes through unchanged.
            return factory.createIntent(context, mediaSaveInitSection, (paramInt & 0x4) != 0 ? "" : beatOriginalPath, (paramInt & 8) != 0 ? 0 : beatId, (paramInt & 16) != 0 ? null : beatHash, (paramInt & 32) != 0 ? null : beatName, (paramInt & 64) != 0 ? false : feat, (paramInt & 128) != 0 ? -1 : inviteId, (paramInt & 256) != 0 ? -1 : opponentId, (paramInt & 512) != 0 ? null : contestUid, (paramInt & 1024) != 0 ? null : hashTag, (paramInt & 2048) != 0 ? false : callToBattle, (paramInt & 4096) != 0 ? false : startedFromEditLyrics, (paramInt & 8192) != 0 ? null : draft, (paramInt & 16384) != 0 ? null : masterclassUid, (paramInt & 32768) != 0 ? null : masterclass,
                (paramInt & 65536) != 0 ? true : isUsualBack, (paramInt & 131072) != 0 ? false : onboarding, (paramInt & 262144) != 0 ? null : beatAuthor, (paramInt & 524288) != 0 ? false : clearSessionForNewRecording);
        }

        public static Intent createIntentFromDraftDefault(Companion factory, Context context, DiscoverySource mediaSaveInitSection, DraftItem draft, Boolean feat, Integer inviteId, Integer opponentId, String contestUid, String hashTag, Boolean callToBattle, int paramInt, Object paramObject) {
            // Bits 8 to 256 reset feat through callToBattle: false for the booleans, -1 for both
            // ids and null for the strings; paramObject is ignored.
            return factory.createIntentFromDraft(context, mediaSaveInitSection, draft, (paramInt & 8) != 0 ? Boolean.FALSE : feat, (paramInt & 16) != 0 ? Integer.valueOf(-1) : inviteId, (paramInt & 32) != 0 ? Integer.valueOf(-1) : opponentId, (paramInt & 64) != 0 ? null : contestUid, (paramInt & 128) != 0 ? null : hashTag, (paramInt & 256) != 0 ? Boolean.FALSE : callToBattle);
        }

        /** createIntentFromDraft under the name the drafts screen uses to continue a session. */
        public final Intent createContinueSessionIntent(Context context, DiscoverySource mediaSaveInitSection, DraftItem draft, Boolean feat, Integer inviteId, Integer opponentId, String contestUid, String hashTag, Boolean callToBattle) {
            return createIntentFromDraft(context, mediaSaveInitSection, draft, feat, inviteId, opponentId, contestUid, hashTag, callToBattle);
        }

        /**
         * Builds a new session recording item from the arguments and returns an intent that
         * carries only ARG_IS_USUAL_BACK. All other launch data reaches the activity through
         * Session, not through extras.
         */
        public final Intent createIntent(Context context, DiscoverySource mediaSaveInitSection, String beatOriginalPath, int beatId, String beatHash, String beatName, boolean feat, int inviteId, int opponentId, String contestUid, String hashTag, boolean callToBattle, boolean startedFromEditLyrics, DraftItem draft, String masterclassUid, Masterclass masterclass, boolean isUsualBack, boolean onboarding, String beatAuthor, boolean clearSession) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mediaSaveInitSection, "mediaSaveInitSection");
            Intrinsics.checkNotNullParameter(beatOriginalPath, "beatOriginalPath");
            // During studio maintenance the caller gets the maintenance screen and no recording
            // item is built.
            if (ServerConfig.settings.studioMaintenance.isEnabled()) {
                return new Intent(context, StudioMaintenanceActivity.class);
            }

            Session session = Session.INSTANCE;
            RecordingItem item = session.newRecordingItem();
            item.setMediaSaveInitSection(mediaSaveInitSection);
            item.setFeat(feat);
            item.setInviteId(inviteId);
            item.setOpponentId(opponentId);
            item.setContestUid(contestUid);
            item.setHashTag(hashTag);
            item.setBeatOriginalPath(beatOriginalPath);
            // A null hash or name is stored as an empty string; the author and the battle strings
            // keep nulls.
            item.setBeatHash(beatHash != null ? beatHash : "");
            item.setBeatName(beatName != null ? beatName : "");
            item.setBeatId(beatId);
            item.setBeatAuthor(beatAuthor);
            item.setCallToBattle(callToBattle);
            item.setStartedFromEditLyrics(startedFromEditLyrics);
            item.setDraft(draft);
            // An explicit masterclassUid wins; otherwise the masterclass's uid is used, or null
            // when both are absent.
            item.setMasterclassUid(masterclassUid != null ? masterclassUid : masterclass != null ? masterclass.getUid() : null);
            item.setMasterclass(masterclass);
            item.setVideo(false);
            // First-open detection is skipped for masterclasses. When the check is enabled, the
            // item is flagged as a first open only if the studio was never opened before, and the
            // preference is then set so later sessions are not flagged.
            if (masterclass == null) {
                StudioPreferences preferences = StudioPreferences.INSTANCE;
                if (preferences.isFirstOpenCheckEnabled()) {
                    item.setFirstStudioOpen(!preferences.isStudioOpened());
                    preferences.setStudioOpened(true);
                }
            }

            item.setOnboarding(onboarding);
            // clearSession starts from a cleared session; otherwise the existing session is
            // continued.
            if (clearSession) {
                Session.clearSessionDefault(session, null, null, null, null, null, null, null, null, 255, null);
            } else {
                session.continueSession();
            }

            Intent intent = new Intent(context, NotepadActivity.class);
            // UsualBackReader treats a missing extra as true.
            intent.putExtra("ARG_IS_USUAL_BACK", isUsualBack);
            return intent;
        }

        public final Intent createIntentFromDraft(Context context, DiscoverySource mediaSaveInitSection, DraftItem draft, Boolean feat, Integer inviteId, Integer opponentId, String contestUid, String hashTag, Boolean callToBattle) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mediaSaveInitSection, "mediaSaveInitSection");
            Intrinsics.checkNotNullParameter(draft, "draft");
            AnalyticsEvents analytics = AnalyticsEvents.INSTANCE;
            ContinueSessionSource source;
            // The plus-button and drafts continue-session sections map to their own sources; every
            // other section is tracked as a popup.
            switch (mediaSaveInitSection) {
               case PLUS_CONTINUE_SESSION:
                  source = ContinueSessionSource.PLUS_BUTTON;
                  break;
               case DRAFTS_CONTINUE_SESSION:
                  source = ContinueSessionSource.DRAFTS;
                  break;
               default:
                  source = ContinueSessionSource.POPUP;
                  break;
            }

            analytics.trackContinueSession(source);
            // The beat file path is derived from the draft's beat id and name rather than stored
            // in the draft.
            String beatOriginalPath = BeatValidator.INSTANCE.getBeatFilePath(draft.getBeatId(), draft.getBeatName());
            int beatId = draft.getBeatId();
            String beatName = draft.getBeatName();
            String beatAuthor = draft.getBeatAuthor();
            String masterclassUid = draft.getMasterclassUid();
            boolean featValue;
            // Null boxed arguments fall back to the same defaults as createIntentFromDraftDefault:
            // false for feat and callToBattle, -1 for both ids.
            if (feat != null) {
               featValue = feat.booleanValue();
            } else {
               featValue = false;
            }

            int inviteIdValue;
            if (inviteId != null) {
               inviteIdValue = inviteId.intValue();
            } else {
               inviteIdValue = -1;
            }

            int opponentIdValue;
            if (opponentId != null) {
               opponentIdValue = opponentId.intValue();
            } else {
               opponentIdValue = -1;
            }

            boolean callToBattleValue;
            if (callToBattle != null) {
               callToBattleValue = callToBattle.booleanValue();
            } else {
               callToBattleValue = false;
            }

            // Starts a cleared session without a beat hash; see createIntentDefault for how the
            // mask replaces arguments, including isUsualBack.
            Intent intent = createIntentDefault(this, context, mediaSaveInitSection, beatOriginalPath, beatId, null, beatName, featValue, inviteIdValue, opponentIdValue, contestUid, hashTag, callToBattleValue, false, draft, masterclassUid, null, false, false, beatAuthor, true, 233488, null);
            // Track fields from the draft are written to the session's current recording item only
            // after createIntent has run.
            RecordingItem item = Session.getRecordingItem();
            item.setTrackName(draft.getName());
            item.setTrackDescription(draft.getDescription());
            String localPath = draft.getPicLocalPath();
            String picturePath = localPath;
            // A picture path is kept only if its file still exists; otherwise the item's picture
            // path is not touched.
            if (localPath != null) {
               boolean exists = new File(localPath).exists();
               picturePath = localPath;
               if (!exists) {
                  picturePath = null;
               }
            }

            if (picturePath != null) {
               item.setTrackPicturePath(picturePath);
            }

            String recordingMetaJson = draft.getRecordingMetaJson();
            // Without meta JSON no volumes are set. With it, each volume is null when its effect
            // meta is missing.
            if (recordingMetaJson != null) {
               RecordingTrackMeta meta = WebApiManager.jsonParser.fromJson(recordingMetaJson, RecordingTrackMeta.class);
               EffectMeta beatMeta = meta.getBeatMeta();
               Float volume;
               if (beatMeta != null) {
                  volume = Float.valueOf(beatMeta.getVolume());
               } else {
                  volume = null;
               }

               item.setVolumeBeat(volume);
               // getOrNull gives null when the draft has fewer voices; for example, a one-voice
               // draft sets voice 1 and leaves voice 2 null.
               EffectMeta voiceMeta = CollectionsKt.getOrNull(meta.getVoices(), 0);
               if (voiceMeta != null) {
                  volume = Float.valueOf(voiceMeta.getVolume());
               } else {
                  volume = null;
               }

               item.setVolumeVoice1(volume);
               voiceMeta = CollectionsKt.getOrNull(meta.getVoices(), 1);
               if (voiceMeta != null) {
                  volume = Float.valueOf(voiceMeta.getVolume());
               } else {
                  volume = null;
               }

               item.setVolumeVoice2(volume);
            }

            item.setHeadsetUsed(draft.isHeadset());
            // Drops any denoise effects recorded as tried on the item.
            item.setDenoiseTriedEffects(null);
            return intent;
         }
      }

   private final class UsualBackReader extends Lambda implements Function0 {

      UsualBackReader() {
         super(0);
      }

      @Override
      public Object invoke() {
         return this.readUsualBackFlag();
      }

      /**
       * A missing intent and a missing extra both mean usual back.
       */
      public final boolean readUsualBackFlag() {
         Intent intent = NotepadActivity.this.getIntent();
         boolean usualBack;
         if (intent != null) {
            usualBack = intent.getBooleanExtra("ARG_IS_USUAL_BACK", true);
         } else {
            usualBack = true;
         }

         return usualBack;
      }
   }
}
