/*
 * Shows the lyrics-tab list of drafts and routes the user's actions on them. The adapter from
 * createAdapter sends item taps to editDraft and menu taps to showPopupMenu. That menu offers
 * editing, delete confirmation or recording. Recording goes through chooseBeatForDraft, which
 * either offers the draft's stored beat or opens the beat picker. openNotepad then waits for any
 * unfinished-session dialog and for a background BeatDownloadTask, calling itself again after each
 * one, before it launches the notepad. The base page uses the overrides for loading drafts, empty
 * text and the section.
 */
package com.zenratra.battleme.section.draft;

import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.studio.beat.BeatsFragment;
import com.zenratra.battleme.section.studio.dialog.ContinueSessionDialogFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo;
import com.zenratra.battleme.v2.rest.FileDownloader;
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.BeatUtil;
import unnamed.DatabaseManager;
import unnamed.DialogListener;
import unnamed.DialogUtil;
import unnamed.DraftAction;
import unnamed.DraftsAdapter;
import unnamed.DiscoverySource;
import unnamed.Logger;
import unnamed.LyricsDraftsAdapter;
import unnamed.Navigator;
import com.zenratra.battleme.util.StringUtil;
import unnamed.Session;

import kotlin.Unit;
import unnamed.ToastUtil;

/**
 * Страница черновиков на вкладке текст из них:
 * показ списка черновиков, нажатие на которые ведет на экран редактирования черновика,
 * удаление черновиков,
 * переход на блокнот для существующего черновика,
 * переход на страничу выбора бита
 */
public final class DraftsLyricsPageFragment extends DraftsPageFragment {

    /**
     * View lookup cache; it may be null, and onDestroyView empties it so nothing from a destroyed
     * view survives into the next one.
     */
    public HashMap _$_findViewCache;

    /**
     * Вызывается для отображения popupMenu на itemView
     *
     * @param view  View, на который будет всплывать popupMenu
     * @param draft Текущий черновик
     */
    public final void showPopupMenu(final View view, final DraftItem draft) {
        // The popup is anchored to the tapped row view and built fresh on each menu tap.
        final PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_draft_lyrics, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                // Each handled item returns true to consume the click; unknown ids return false so
                // the menu falls back to default handling.
                switch (it.getItemId()) {
                    case R.id.action_draft_edit:
                        editDraft(draft);
                        return true;
                    case R.id.action_draft_record_track:
                        startRecordTrackAction(draft);
                        return true;
                    case R.id.action_draft_delete:
                        // A null draft is never sent for deletion, but the click still counts as
                        // handled.
                        if (draft != null) {
                            deleteDraft(draft);
                            return true;
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }


    /**
     * Вызов {@link #confirmDelete(DraftItem)}
     *
     * @param draft draft
     */
    public final void deleteDraft(DraftItem draft) {
        confirmDelete(draft);
    }

    /**
     * Переход в {@link EditLyricsDraftActivity} для редактирования черновика
     *
     * @param draft Выбранный черновик
     */
    public final void editDraft(DraftItem draft) {
        trackAction(DraftAction.EDIT_DRAFT);
        // The activity is read twice; only the second read is null-checked, and a missing activity
        // silently skips navigation.
        final FragmentActivity lifecycleActivity = getLifecycleActivity();
        final EditLyricsDraftActivity.Companion editFactory = EditLyricsDraftActivity.Companion;
        FragmentActivity activity = getLifecycleActivity();
        if (activity == null) {
            return;
        }
        // A null draft passes a null id to the edit screen's intent factory.
        BattleMeIntent.startActivity(lifecycleActivity, editFactory.createIntent(activity, draft != null ? draft.getId() : null));
    }

    /**
     * Показывает диалог для проверки использования для черновика бита,
     * по которому был создан черновик
     *
     * @param draft Выбранный черновик
     */
    public final void chooseBeatForDraft(final DraftItem draft) {
        // A beat id of -1 means the draft has no stored beat, so the database lookup is skipped
        // and the user goes straight to the beat picker; a failed lookup takes the same path.
        final Beat beat = draft.getBeatId() == -1 ? null : DatabaseManager.getInstance().getBeat(draft.getBeatId());
        if (beat != null) {
            // Yes reuses the stored beat, "no, select another" opens the picker, and cancel does
            // nothing.
            DialogUtil.showDialog(getLifecycleActivity(),
                    StringUtil.getFormattedString(R.string.draft_record_dialog_use_current_beat, beat.getName()),
                    R.string.yes_button,
                    R.string.no_select_another,
                    R.string.cancel,
                    new DialogListener() {
                        @Override
                        public void onPositive(boolean isResult) {
                            openNotepad(draft, beat);
                        }

                        @Override
                        public void onNegative(boolean isResult) {
                            selectBeat(draft);
                        }
                    });
        } else {
            selectBeat(draft);
        }
    }

    /**
     * Переход на {@link BeatsFragment} для выбора нового бита
     *
     * @param draft Выбранный черновик
     */
    public final void selectBeat(DraftItem draft) {
        // The picker is opened for this draft with DRAFTS_FROM_LYRICS as the source.
        Navigator.openBeats$default(Navigator.INSTANCE, getLifecycleActivity(), DiscoverySource.DRAFTS_FROM_LYRICS, BeatsFragment.Companion.forDraft(null, draft), false, 8, null);
    }

    /**
     * Переход в {@link NotepadActivity} для создания записи нового Драфта
     *
     * @param draft Выбранный черновик
     * @param beat  Выбранный бит
     */
    public final void openNotepad(final DraftItem draft, final Beat beat) {
        // This guard matters because openNotepad is re-entered from dialog and download callbacks
        // that can arrive after the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        final DiscoverySource source = DiscoverySource.DRAFTS_FROM_LYRICS;
        // An unfinished recording session must be resolved first; the callback re-runs
        // openNotepad, which checks the session state again.
        if (Session.INSTANCE.hasUnfinishedSession()) {
            final ContinueSessionDialogFragment.Companion companion = ContinueSessionDialogFragment.Companion;
            FragmentManager childFragmentManager = getChildFragmentManager();
            LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
            ContinueSessionDialogFragment.Companion.showWithDefaults(companion, childFragmentManager, viewLifecycleOwner, source, false, 0, 0, null, null, false,
                    () -> {
                        openNotepad(draft, beat);
                        return Unit.INSTANCE;
                    }, 504, null);
            return;
        }
        // The notepad needs the beat's local file, so it only opens once the beat is downloaded;
        // otherwise the beat is fetched and this method retries.
        if (BeatUtil.isDownloaded(beat)) {
            final FragmentActivity lifecycleActivity = getLifecycleActivity();
            final NotepadActivity.Companion notepadFactory = NotepadActivity.Companion;
            FragmentActivity activity = getLifecycleActivity();
            if (activity == null) {
                return;
            }
            String s = BeatUtil.getLocalPath(beat);
            BeatCollectionInfo beatMaker = beat.getBeatMaker();
            // Passes the local path, id, md5, name, the draft and the beat maker's name (null when
            // the beat has none) to the notepad intent.
            BattleMeIntent.startActivity(lifecycleActivity, NotepadActivity.Companion.createIntentDefault(notepadFactory, activity, source, s, beat.getId(), beat.getMd5(), beat.getName(), false, 0, 0, null, null, false, false, draft, null, null, false, false, beatMaker != null ? beatMaker.getName() : null, false, 778176, null));
        } else {
            // The progress indicator shown here is hidden in onResult whether or not the download
            // succeeds.
            showProgress();
            getExecutor().submit(new BeatDownloadTask(beat) {
                @Override
                public void onResult(boolean downloaded) {
                    hideProgress();
                    // On success, the recursive call now finds the beat downloaded and opens the
                    // notepad; on failure a general error toast is shown.
                    if (downloaded) {
                        openNotepad(draft, beat);
                    } else {
                        ToastUtil.show(R.string.error_general);
                    }
                }
            });
        }
    }

    /**
     * Вызывается при нажатии на кнопку записи.
     * Логирует действие и вызывает показ диалога для выбора бита
     *
     * @param draft черновик, для которого необходимо записывать дорожку
     */
    public final void startRecordTrackAction(DraftItem draft) {
        trackAction(DraftAction.RECORD_TRACK);
        // A null draft is logged as a record action but opens no dialog.
        if (draft != null) {
            chooseBeatForDraft(draft);
        }
    }

    @Override
    public DraftsAdapter createAdapter() {
        // The adapter is created with the shouldUseForSomething flag, and its listener is attached
        // before it is returned.
        final DraftsAdapter adapter = new LyricsDraftsAdapter(shouldUseForSomething());
        adapter.setListener(new DraftsAdapter.Listener() {
            @Override
            public void onItemClick(View view, DraftItem item) {
                editDraft(item);
            }

            @Override
            public void onMenuClick(View v, DraftItem item) {
                showPopupMenu(v, item);

            }
        });
        return adapter;
    }

    @Override
    public List<DraftItem> loadDrafts() {
        // Draft rows come directly from the database manager on each load.
        return DatabaseManager.getInstance().getDrafts(true);
    }

    @Override
    public String getEmptyText() {
        return StringUtil.getString(R.string.empty_text_draft_lyrics);
    }

    @Override
    public DraftSection getDraftSection() {
        return DraftSection.LYRICS;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }


    /**
     * Скачивает бит, если он ещё не загружен, и передаёт результат в {@link #onResult(boolean)}
     * на главном потоке.
     */
    public class BeatDownloadTask implements Callable<Boolean> {
        public final Beat beat;
        public Handler handler;

        public BeatDownloadTask(Beat mBeat) {
            beat = mBeat;
            // The handler is bound to the main looper at construction, whatever thread creates the
            // task.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public Boolean call() throws Exception {
            // A one-element array lets the Runnable posted below read the result.
            final boolean[] result = new boolean[1];
            result[0] = false;
            try {
                if (BeatUtil.isDownloaded(beat)) {
                    result[0] = true;
                } else {
                    String path = BeatUtil.getLocalPath(beat);
                    FileDownloader.download(beat.getUrl(), path, null);
                    // Success is judged by checking the beat's file again after the download, not
                    // by anything the downloader returns.
                    result[0] = BeatUtil.isDownloaded(beat);
                }
            } catch (Exception e) {
                // Any failure is only logged; result stays false, so onResult still runs and
                // reports failure.
                Logger.error(e, "Beat download error");
            }

            // If the handler field has been cleared, onResult runs on the executor thread instead.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {

                        onResult(result[0]);
                    }
                });
            } else {
                onResult(result[0]);
            }
            return result[0];
        }

        /**
         * The task expects onResult to be overridden; openNotepad's subclass hides progress and
         * either retries or shows an error.
         */
        public void onResult(boolean downloaded) {
            throw null;
        }
    }
}
