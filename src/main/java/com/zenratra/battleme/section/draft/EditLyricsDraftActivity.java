/*
 * Edits a lyrics draft with an optional beat. The draft comes from the repository by the intent's
 * draft id, or is created new for the current user; its lyrics are shown in a child notepad
 * fragment and its beat plays in a looping player with a seek bar. syncDraftFromUi copies edits
 * into the draft, and they are saved on a seven-second loop, in onPause and before other screens
 * open. Recording starts from the options menu: a missing beat file is downloaded on one
 * background thread behind a progress overlay, then the notepad recording screen opens with the
 * draft. The binding and both handlers are created in onCreate and must exist before
 * setupListeners, setPlaying or scheduleAutoSave run.
 */
package com.zenratra.battleme.section.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.notepad.NotepadWithRhymesFragment;
import com.zenratra.battleme.section.studio.beat.BeatsActivity;
import com.zenratra.battleme.section.studio.beat.BeatsFragment;
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.rest.FileDownloader;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActiveTimeTracker;
import unnamed.ActivityEditLyricsDraftBinding;
import unnamed.AppConfig;
import unnamed.AppSettings2;
import unnamed.BeatHashHelper;
import kotlin.jvm.internal.Ref.BooleanRef;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.DiscoverySource;
import unnamed.DraftRepository;
import unnamed.FragmentNavigator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.MasterclassPlayer;
import unnamed.PrefsHelper;
import unnamed.ResourceHelper;
import unnamed.Session;
import unnamed.ToastHelper;
import kotlin.Unit;

public final class EditLyricsDraftActivity extends BaseActivity {

    /**
     * Singleton holding the intent factory for this screen.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Set once in onCreate; every read below throws the uninitialized-property exception while it
     * is still null.
     */
    public ActivityEditLyricsDraftBinding mBinding;

    /**
     * Id of the draft being edited. onCreate reads it from the intent, saveDraft replaces it when
     * a media draft gets a new id, and onActivityResult uses it to reload lyrics after recording.
     */
    public String draftId;
    /**
     * Value that isEnabledFlag reports to the base activity.
     */
    public boolean readyToLeave;
    /**
     * Resolved on first access. With no id in the intent, or an id the repository returns null
     * for, a new DraftItem for the current user is built, so getDraftItem yields an object in
     * every case. The value is computed once, so saveDraft changes this same object in place.
     */
    public final Lazy draftItemLazy = LazyKt.lazy(new Function0<DraftItem>() {
        @Override
        public final DraftItem invoke() {
            String stringExtra = getIntent().getStringExtra("ARG_DRAFT_ID");
            DraftItem draftItem;
            if (stringExtra != null) {
                draftItem = DraftRepository.getInstance().getDraftById(stringExtra);
                if (draftItem == null) {
                    draftItem = new DraftItem(AppSettings2.companion.getUserId(), null, 2, null);
                }
            } else {
                draftItem = new DraftItem(AppSettings2.companion.getUserId(), null, 2, null);
            }
            Intrinsics.checkNotNullExpressionValue(draftItem, "if (draftId != null) {\n …serUtil.userId)\n        }");
            return draftItem;
        }
    });
    /**
     * Beat attached to the screen, or null. When compared with the draft's stored beat id, null
     * counts as id -1.
     */
    public Beat beat;
    public MasterclassPlayer player;
    /**
     * One thread, so beat downloads run one at a time in the order they are submitted.
     */
    public final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Drives the seek bar refresh every 10 ms while playing; created in onCreate.
     */
    public Handler playbackTickHandler;
    /**
     * Drives the seven-second autosave loop; created in onCreate and emptied in onDestroy.
     */
    public Handler autoSaveHandler;

    /**
     * Set when the notepad fragment attaches and cleared in onDestroy; while it is null, the
     * current text is read as null.
     */
    public NotepadWithRhymesFragment notepadFragment;
    /**
     * Map from view id to view, created on the first findViewCached call.
     */
    public HashMap viewCache;

    /**
     * Static accessors that the anonymous listeners below use to reach this activity's fields.
     */
    public static final Beat getBeat(EditLyricsDraftActivity activity) {
        return activity.beat;
    }

    public static final ActivityEditLyricsDraftBinding getBinding(EditLyricsDraftActivity activity) {
        ActivityEditLyricsDraftBinding binding = activity.mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        return binding;
    }

    public static final MasterclassPlayer getPlayer(EditLyricsDraftActivity activity) {
        return activity.player;
    }

    /**
     * Triggers the lazy lookup on the first call; later calls return the same DraftItem.
     */
    public final DraftItem getDraftItem() {
        return (DraftItem) draftItemLazy.getValue();
    }

    /**
     * Leads to the recording screen for the given beat. When a session can be restored, a
     * continue-session dialog is shown instead, and its action calls this method again through
     * ContinueSessionAction. Otherwise a downloaded beat saves the draft and starts the notepad
     * recording activity with request code 13. A beat that is not yet downloaded is fetched first,
     * and this method runs again once the download reports success.
     */
    public final void prepareBeat(Beat beat) {
        DiscoverySource source = DiscoverySource.DRAFTS_FROM_LYRICS;
        if (Session.INSTANCE.isSessionRestorable()) {
            ContinueSessionDialogFragment.Companion.show(
                    getSupportFragmentManager(),
                    this,
                    source,
                    false,
                    -1,
                    -1,
                    null,
                    null,
                    false,
                    new ContinueSessionAction(beat)
            );
        } else {
            if (BeatHashHelper.isDownloaded(beat)) {
                // saveIfChanged copies pending UI edits into the draft; saveDraft then writes it
                // in every case, and gives a media draft its new id before the draft goes into the
                // intent.
                saveIfChanged();
                saveDraft();
                // Request code 13 is matched in onActivityResult to pull back the lyrics edited on
                // that screen; 1036224 is the default-argument mask the factory takes.
                startActivityForResult(NotepadActivity.Companion.createIntentDefault(NotepadActivity.Companion, this, source, BeatHashHelper.getLocalPath(beat), beat.getId(), beat.getMd5(),
                        beat.getName(), false, 0, 0, null, null, false, true, getDraftItem(), null, null, false, false, null, false, 1036224, null), 13);
            } else {
                ActivityEditLyricsDraftBinding binding = mBinding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                }
                FrameLayout progress = binding.includedProgress.progress;
                Intrinsics.checkNotNullExpressionValue(progress, "mBinding.includedProgress.progress");
                // Overlay stays visible until onDownloadFinished hides it on the main thread.
                progress.setVisibility(View.VISIBLE);
                final Beat selectedBeat = beat;
                // DownloadBeatTask posts the result to the main looper, so this callback may touch
                // views.
                downloadExecutor.submit(new DownloadBeatTask(beat) {
                    @Override
                    public void onDownloadFinished(boolean success) {
                        FrameLayout progress = getBinding(EditLyricsDraftActivity.this).includedProgress.progress;
                        Intrinsics.checkNotNullExpressionValue(progress, "mBinding.includedProgress.progress");
                        progress.setVisibility(View.GONE);
                        if (success) {
                            // Calling again re-checks the session state and now finds the file
                            // present, so it moves on to the recording screen.
                            prepareBeat(selectedBeat);
                        } else {
                            ToastHelper.show(R.string.error_general);
                        }
                    }
                });
            }
        }
    }

    /**
     * A draft flagged as a media draft is turned into a text-only draft in place: it gets a new
     * UUID, and its media and picture paths are emptied before it is saved under that id. The new
     * id is written to the intent extra and to draftId, so later lookups in onActivityResult find
     * the new entry. Any other draft is saved unchanged.
     */
    public final void saveDraft() {
        if (DraftItem.Companion.isMediaDraft(getDraftItem())) {
            DraftItem draft = getDraftItem();
            draft.setId(DraftItem.Companion.generateUuid());
            draft.setMediaLocalPath("");
            draft.setMediaRemotePath("");
            draft.setPicLocalPath("");
            draft.setPicRemotePath("");

            DraftRepository.getInstance().save(getDraftItem());
            getIntent().putExtra("ARG_DRAFT_ID", getDraftItem().getId());
            draftId = getDraftItem().getId();
        } else {
            DraftRepository.getInstance().save(getDraftItem());
        }
    }

    /**
     * Saves pending edits first, so the beat list fragment receives the current draft state.
     */
    public final void openBeatPickerFragment() {
        saveIfChanged();
        DraftItem currentDraftItem = getDraftItem();
        BeatsFragment beatsFragment = BeatsFragment.Companion.newInstance(BeatsFragment.Companion.forDraft(null, currentDraftItem));
        FragmentNavigator.openFragment$default(FragmentNavigator.INSTANCE, this, DiscoverySource.DRAFTS_FROM_LYRICS, beatsFragment, false, 8, null);
    }

    /**
     * Reads the beat for the draft's stored id from the draft repository.
     */
    public final Beat loadBeat(int beatId) {
        return DraftRepository.getInstance().getBeatById(beatId);
    }

    /**
     * Rebuilds playback for the current beat. It stops the tick and resets any existing player;
     * then, when the beat file is downloaded, it reuses or creates the player, sets the listener,
     * starts the track and shows the play button, a zeroed seek bar and the beat name. With no
     * beat, or a beat not downloaded, only the reset happens and the controls keep their
     * visibility. autoPlay goes to prepare and decides whether onStart switches the UI to playing.
     */
    public final void setupPlayer(boolean autoPlay) {
        setPlaying(false);
        MasterclassPlayer masterclassPlayer = this.player;
        if (masterclassPlayer != null) {
            masterclassPlayer.reset();
        }
        Beat beat = this.beat;
        if (beat != null && BeatHashHelper.isDownloaded(beat)) {
            if (this.player == null) {
                this.player = new MasterclassPlayer(this);
            }
            MasterclassPlayer player = this.player;
            if (player != null) {
                player.prepare(autoPlay);
            }
            MasterclassPlayer masterclassPlayer2 = this.player;
            if (masterclassPlayer2 != null) {
                // onCompletion seeks to 0 and plays again, so the beat loops until it is paused.
                masterclassPlayer2.setListener(new MasterclassPlayer.Listener() {
                    @Override
                    public void onStart() {
                        if (autoPlay) {
                            setPlaying(true);
                        }
                    }

                    @Override
                    public void onCompletion() {
                        MasterclassPlayer player = getPlayer(EditLyricsDraftActivity.this);
                        if (player != null) {
                            player.seekTo(0L);
                        }
                        MasterclassPlayer masterclassPlayer = getPlayer(EditLyricsDraftActivity.this);
                        if (masterclassPlayer != null) {
                            masterclassPlayer.play();
                        }
                    }

                    @Override
                    public void onError(int what, int extra) {
                        // A play error shows a toast only when this preference is set; otherwise
                        // it passes silently.
                        if (PrefsHelper.getBoolean$default(PrefsHelper.keyShowPlayError, false, 1, null)) {
                            ToastHelper.show(R.string.error_playing_beat);
                        }
                    }
                });
            }
            MasterclassPlayer masterclassPlayer3 = this.player;
            if (masterclassPlayer3 != null) {
                Track track = new Track();
                // The local file is preferred; if no file exists at the local path, the beat's
                // remote URL is streamed instead.
                String localPath = BeatHashHelper.getLocalPath(beat);
                File file = new File(localPath);
                String str = localPath;
                if (!file.exists()) {
                    str = beat.getUrl();
                }
                track.setUrl(str);
                masterclassPlayer3.play(new PlaybackItem(track, 0, null, null, false), null);
            }
            ActivityEditLyricsDraftBinding binding = mBinding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            ImageView playPause = binding.ivPlayPause;
            Intrinsics.checkNotNullExpressionValue(playPause, "mBinding.ivPlayPause");
            playPause.setVisibility(View.VISIBLE);
            ActivityEditLyricsDraftBinding binding2 = mBinding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            SeekBar seekBarPlayback = binding2.seekBarPlayback;
            Intrinsics.checkNotNullExpressionValue(seekBarPlayback, "mBinding.seekBarPlayback");
            seekBarPlayback.setVisibility(View.VISIBLE);
            ActivityEditLyricsDraftBinding binding3 = mBinding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            SeekBar seekBarPlayback2 = binding3.seekBarPlayback;
            Intrinsics.checkNotNullExpressionValue(seekBarPlayback2, "mBinding.seekBarPlayback");
            seekBarPlayback2.setProgress(0);
            ActivityEditLyricsDraftBinding binding4 = mBinding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            TextView tvBeatName = binding4.tvBeatName;
            Intrinsics.checkNotNullExpressionValue(tvBeatName, "mBinding.tvBeatName");
            tvBeatName.setVisibility(View.VISIBLE);
            ActivityEditLyricsDraftBinding binding5 = mBinding;
            if (binding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            TextView tvBeatName2 = binding5.tvBeatName;
            Intrinsics.checkNotNullExpressionValue(tvBeatName2, "mBinding.tvBeatName");
            tvBeatName2.setText(beat.getName());
        }
    }

    /**
     * Loads the draft's stored beat first (a negative id means none), so the setupPlayer call at
     * the end can prepare it without autoplay. It then wires the play/pause toggle, the beat
     * selection button and the seek bar. It needs mBinding and the tick handler from onCreate.
     */
    public final void setupListeners() {
        if (getDraftItem().getBeatId() >= 0) {
            this.beat = loadBeat(getDraftItem().getBeatId());
        }
        ActivityEditLyricsDraftBinding binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        binding.ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intrinsics.checkNotNullExpressionValue(v, "v");
                // The button's selected state mirrors playback: tapping a selected button pauses,
                // any other tap plays, and setPlaying then flips the state and starts or stops the
                // tick.
                if (v.isSelected()) {
                    MasterclassPlayer player = getPlayer(EditLyricsDraftActivity.this);
                    if (player != null) {
                        player.pause();
                    }
                } else {
                    MasterclassPlayer player = getPlayer(EditLyricsDraftActivity.this);
                    if (player != null) {
                        player.play();
                    }
                }
                setPlaying(!v.isSelected());
            }
        });
        ActivityEditLyricsDraftBinding binding2 = mBinding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        binding2.btnSelectBeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The chosen beat returns through onActivityResult under request code 12.
                openBeatsActivity();
            }
        });
        ActivityEditLyricsDraftBinding binding3 = mBinding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        binding3.seekBarPlayback.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // updateSeekBar's own progress updates arrive here with fromUser false and are
                // ignored, so only drags seek, and only while the player is playing or paused.
                if (fromUser) {
                    MasterclassPlayer player = getPlayer(EditLyricsDraftActivity.this);
                    if (player != null && (player.isPlaying() || player.isPaused())) {
                        player.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }
        });
        setupPlayer(false);
    }

    /**
     * Copies the UI state into the draft and reports whether anything changed. The beat is
     * compared by id, with -1 standing for no beat; on a difference the id, the name (empty when
     * the beat or its name is null) and the beat maker's name are copied.
     */
    public final boolean syncDraftFromUi() {
        boolean changed = false;
        int beatId = -1;
        Beat beat = this.beat;
        if (beat != null) {
            beatId = beat.getId();
        }
        String notepadText = notepadFragment != null ? notepadFragment.getNotepadText() : null;
        if (getDraftItem().getBeatId() != beatId) {
            changed = true;
            getDraftItem().setBeatId(beatId);
            DraftItem draftItem = getDraftItem();
            String name = "";
            if (this.beat != null) {
                Beat tmpBeat = this.beat;
                Intrinsics.checkNotNull(tmpBeat);
                if (tmpBeat.getName() != null) {
                    Beat fixedBeat = this.beat;
                    Intrinsics.checkNotNull(fixedBeat);
                    name = fixedBeat.getName();
                }
            }
            draftItem.setBeatName(name);
            DraftItem draftItem2 = getDraftItem();
            Beat beat2 = this.beat;
            draftItem2.setBeatAuthor(beat2 != null ? beat2.getBeatMaker() != null ? beat2.getBeatMaker().getName() : null : null);
        }
        // Null and empty lyrics count as equal here: draft lyrics null with notepad text "" is no
        // change. Draft "abc" with notepad text null differs, so the lyrics become null.
        if ((!TextUtils.isEmpty(getDraftItem().getLyrics()) || !TextUtils.isEmpty(notepadText)) && !TextUtils.equals(getDraftItem().getLyrics(), notepadText)) {
            changed = true;
            getDraftItem().setLyrics(notepadText);
        }
        return changed;
    }

    /**
     * Writes only when syncDraftFromUi found a change, so repeated calls without edits leave the
     * repository alone.
     */
    public final void saveIfChanged() {
        if (syncDraftFromUi()) {
            saveDraft();
        }
    }

    /**
     * Removes pending posts first so only one loop exists, saves any changes, then posts itself
     * again after 7000 ms. onCreate starts it and onDestroy stops it; onPause does not remove it.
     */
    public final void scheduleAutoSave() {
        Handler handler = this.autoSaveHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutoSaveHandler");
        }
        handler.removeCallbacksAndMessages(null);
        saveIfChanged();
        Handler handler2 = this.autoSaveHandler;
        if (handler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutoSaveHandler");
        }
        handler2.postDelayed(new Runnable() {
            @Override
            public final void run() {
                scheduleAutoSave();
            }
        }, 7000L);
    }

    public final void openBeatsActivity() {
        startActivityForResult(new Intent(this, BeatsActivity.class), 12);
    }

    /**
     * Keeps the play button's selected state and the seek bar tick in step: true starts the tick,
     * false removes every pending tick. It throws if called before onCreate has created the
     * binding and handler.
     */
    public final void setPlaying(boolean playing) {
        ActivityEditLyricsDraftBinding binding = mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        ImageView ivPlayPause = binding.ivPlayPause;
        Intrinsics.checkNotNullExpressionValue(ivPlayPause, "mBinding.ivPlayPause");
        ivPlayPause.setSelected(playing);
        if (playing) {
            schedulePlaybackTick();
        } else {
            Handler handler2 = this.playbackTickHandler;
            if (handler2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPlaybackPositionTickHandler");
            }
            handler2.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same self-posting loop as autosave, every 10 ms, running until setPlaying(false) empties the
     * handler.
     */
    public final void schedulePlaybackTick() {
        Handler handler = this.playbackTickHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlaybackPositionTickHandler");
        }
        handler.removeCallbacksAndMessages(null);
        updateSeekBar();
        Handler handler2 = this.playbackTickHandler;
        if (handler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlaybackPositionTickHandler");
        }
        handler2.postDelayed(new Runnable() {
            @Override
            public final void run() {
                schedulePlaybackTick();
            }
        }, 10);
    }

    /**
     * Sets the seek bar max only when it differs from the player's duration, so max is not
     * rewritten on every tick, then sets progress from the position. Both long values are cast to
     * int, so values above Integer.MAX_VALUE wrap.
     */
    public final void updateSeekBar() {
        MasterclassPlayer player = this.player;
        if (player != null) {
            ActivityEditLyricsDraftBinding binding = mBinding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            SeekBar seekBarPlayback = binding.seekBarPlayback;
            Intrinsics.checkNotNullExpressionValue(seekBarPlayback, "mBinding.seekBarPlayback");
            if (seekBarPlayback.getMax() != player.getDuration()) {
                ActivityEditLyricsDraftBinding binding2 = mBinding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                }
                SeekBar seekBarPlayback2 = binding2.seekBarPlayback;
                Intrinsics.checkNotNullExpressionValue(seekBarPlayback2, "mBinding.seekBarPlayback");
                seekBarPlayback2.setMax((int) player.getDuration());
            }
            ActivityEditLyricsDraftBinding binding3 = mBinding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            }
            SeekBar seekBarPlayback3 = binding3.seekBarPlayback;
            Intrinsics.checkNotNullExpressionValue(seekBarPlayback3, "mBinding.seekBarPlayback");
            seekBarPlayback3.setProgress((int) player.getPosition());
        }
    }

    /**
     * A null lookup is stored as well, but a stored null reads as a miss, so findViewById runs
     * again on the next call.
     */
    @Override
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public boolean isEnabledFlag() {
        return readyToLeave;
    }

    /**
     * Request 12 with result -1 (RESULT_OK) applies the beat parcel in EXTRA_BEAT. Request 13 is
     * handled for every result code: the draft is read again from the repository and only its
     * lyrics are copied into the in-memory draft and the notepad.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 12) {
            Beat selectedBeat = data != null ? (Beat)data.getParcelableExtra("EXTRA_BEAT") : null;
            if (selectedBeat != null) {
                applyBeat(selectedBeat);
            }
        }
        if (requestCode == 13) {
            String currentId = draftId;
            // draftId comes first because saveDraft may have given the draft a new id just before
            // the recording screen opened.
            DraftItem freshDraftItem = DraftRepository.getInstance().getDraftById(currentId != null ? currentId : getIntent().getStringExtra("ARG_DRAFT_ID"));
            if (freshDraftItem != null) {
                getDraftItem().setLyrics(freshDraftItem.getLyrics());
                if (notepadFragment != null) {
                    notepadFragment.setNotepadText(getDraftItem().getLyrics());
                }
            }
        }
    }

    /**
     * Swaps in the chosen beat and autoplays it; the draft itself takes the new beat at the next
     * saveIfChanged.
     */
    public final void applyBeat(Beat beatToApply) {
        this.beat = beatToApply;
        setupPlayer(true);
        hasChanges();
    }

    public final boolean hasChanges() {
        return hasUnsavedChanges();
    }

    /**
     * Same check as syncDraftFromUi without writing, but stricter on text: areEqual is plain
     * equality, so null lyrics against "" counts as a change.
     */
    public final boolean hasUnsavedChanges() {
        int beatId = -1;
        Beat beat = this.beat;
        if (beat != null) {
            beatId = beat.getId();
        }
        String currentText = notepadFragment != null ? notepadFragment.getNotepadText() : null;
        return getDraftItem().getBeatId() != beatId || !Intrinsics.areEqual(getDraftItem().getLyrics(), currentText);
    }

    /**
     * Fills the notepad with the draft lyrics as soon as it attaches. Its check listener saves
     * pending changes and returns true on every call.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        Intrinsics.checkNotNullParameter(childFragment, "childFragment");
        super.onAttachFragment(childFragment);
        if (childFragment instanceof NotepadWithRhymesFragment) {
            notepadFragment = (NotepadWithRhymesFragment) childFragment;
            notepadFragment.setNotepadText(getDraftItem().getLyrics());
            notepadFragment.setCheckListener(new NotepadWithRhymesFragment.OnLyricsCheckListener() {
                @Override
                public boolean checkLyrics(String result) {
                    saveIfChanged();
                    return true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When clearHighlightsNow returns true, the press is consumed and the activity stays open;
        // otherwise default back handling runs.
        if (notepadFragment != null && notepadFragment.clearHighlightsNow()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Order matters: the binding is set as content and both handlers exist before setupListeners
     * runs, because setupPlayer calls setPlaying and so needs both; the autosave loop starts last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        draftId = getIntent().getStringExtra("ARG_DRAFT_ID");
        AppConfig.init$default(AppConfig.INSTANCE, false, 1, null);
        ActivityEditLyricsDraftBinding binding = ActivityEditLyricsDraftBinding.inflate(LayoutInflater.from(this), null, false);
        Intrinsics.checkNotNullExpressionValue(binding, "ActivityEditLyricsDraftB….from(this), null, false)");
        this.mBinding = binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        }
        setContentView(binding.getRoot());
        playbackTickHandler = new Handler();
        autoSaveHandler = new Handler();
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar);
            supportActionBar.setTitle(ResourceHelper.getString(R.string.activity_edit_draft));
            ActionBar supportActionBar2 = getSupportActionBar();
            Intrinsics.checkNotNull(supportActionBar2);
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        setupListeners();
        scheduleAutoSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_edit_draft_lyrics_activity, menu);
        return true;
    }

    /**
     * Stops the autosave loop and releases the player. The tick handler is emptied in onPause,
     * which calls setPlaying(false).
     */
    @Override
    public void onDestroy() {
        Handler handler = this.autoSaveHandler;
        if (handler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAutoSaveHandler");
        }
        handler.removeCallbacksAndMessages(null);
        MasterclassPlayer player = this.player;
        if (player != null) {
            player.release();
        }
        super.onDestroy();
        notepadFragment = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only the record action is handled here; every other item goes to the base class.
        if (item.getItemId() != R.id.action_record) {
            return super.onOptionsItemSelected(item);
        }
        onRecordClicked();
        return true;
    }

    /**
     * Pauses the beat and stops the tick, then saves pending edits before the activity is marked
     * inactive for time tracking.
     */
    @Override
    public void onPause() {
        MasterclassPlayer player = this.player;
        if (player != null) {
            player.pause();
        }
        setPlaying(false);
        saveIfChanged();
        super.onPause();
        ActiveTimeTracker.INSTANCE.setActive("time.active.draft.edit", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActiveTimeTracker.INSTANCE.setActive("time.active.draft.edit", true);
    }

    /**
     * With no beat, the beat picker opens at once. Otherwise a three-button dialog asks whether to
     * use the current beat: the primary action continues to prepareBeat, and the secondary action
     * opens the picker.
     */
    public final void onRecordClicked() {
        final Beat tmpBeat = beat;
        if (tmpBeat == null) {
            openBeatPickerFragment();
        } else {
            String formatted = ResourceHelper.getString(R.string.draft_record_dialog_use_current_beat, beat != null ? beat.getName() : null);
            DialogHelper.showThreeButtonDialog(this, formatted, R.string.yes_button, R.string.no_select_another, R.string.cancel, new ConfirmCallback() {
                @Override
                public void onSecondaryAction(boolean isChecked) {
                    openBeatPickerFragment();
                }

                @Override
                public void onPrimaryAction(boolean isChecked) {
                    // The beat is read again when the button is tapped, and the null check guards
                    // that read.
                    Beat currentBeat = getBeat(EditLyricsDraftActivity.this);
                    if (currentBeat != null) {
                        prepareBeat(currentBeat);
                    }
                }
            });
        }
    }

    /**
     * Work submitted to the download executor. On the background thread, call() downloads the beat
     * to its local path unless it is already there, counts success only if BeatHashHelper then
     * sees the file as downloaded, and logs any exception as a failure. The result goes to
     * onDownloadFinished on the main looper.
     */
    public class DownloadBeatTask implements Callable<Boolean> {
        public final Beat beat;
        public Handler mainHandler;

        public DownloadBeatTask(Beat mBeat) {
            Intrinsics.checkNotNullParameter(mBeat, "mBeat");
            this.beat = mBeat;
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public Boolean call() throws Exception {
            // A mutable holder, so the posted Runnable can read the result set in the try block.
            final BooleanRef downloadSuccess = new BooleanRef();
            downloadSuccess.element = false;
            try {
                if (BeatHashHelper.isDownloaded(beat)) {
                    downloadSuccess.element = true;
                } else {
                    String localPath = BeatHashHelper.getLocalPath(beat);
                    FileDownloader.download$default(FileDownloader.INSTANCE, beat.getUrl(), localPath, null, 4, null);
                    // Success is judged by checking the file again rather than by what the
                    // downloader did.
                    downloadSuccess.element = BeatHashHelper.isDownloaded(beat);
                }
            } catch (Exception e) {
                Logger.logError(e, "Beat download error");
            }
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        onDownloadFinished(downloadSuccess.element);
                    }
                });
            } else {
                onDownloadFinished(downloadSuccess.element);
            }
            // The same result is also the Future's value, which prepareBeat does not keep.
            return downloadSuccess.element;
        }

        // Callers override this to receive the download result.
        public void onDownloadFinished(boolean success) {
            throw null;
        }
    }

    /**
     * Callback for the continue-session dialog; invoking it runs prepareBeat again for the
     * captured beat.
     */
    private final class ContinueSessionAction extends Lambda<Unit> implements Function0<Unit> {
        private final Beat beat;

        ContinueSessionAction(Beat beat) {
            super(0);
            this.beat = beat;
        }

        @Override
        public final Unit invoke() {
            prepareBeat(beat);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null draftId leaves the extra empty, and the activity then starts a new draft.
         */
        public final Intent createIntent(Context context, String draftId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, EditLyricsDraftActivity.class);
            intent.putExtra("ARG_DRAFT_ID", draftId);
            return intent;
        }

        /**
         * Default-argument bridge: when bit 2 of the mask is set, draftId becomes null. For
         * example, mask 2 gives an intent for a new draft.
         */
        public static Intent createIntent$default(Companion companion, Context context, String draftId, int mask, Object marker) {
            return companion.createIntent(context, (mask & 2) != 0 ? null : draftId);
        }
    }
}
