/*
 * Edits the description of a track that comes from one of three sources, chosen by intent extras:
 * a draft, an existing track, or a custom track file given by path with an optional description
 * and tournament id. The Companion builds one intent per source. createFragment checks for a draft
 * first, then a track, and otherwise requires the custom path. The toolbar title marks draft
 * editing. On back, a custom track, or a fragment that reports unsaved changes, gets a discard
 * confirmation first. Confirming sets discardConfirmed, deletes the custom file if it lies under
 * the app's files directories, and then runs onBackPressed again.
 */
package com.zenratra.battleme.section.studio;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.fragment.studio.TrackDescrFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.Track;

import java.io.File;
import java.util.HashMap;

import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import unnamed.StringUtils;

public final class EditTrackInfoActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Value reported by isEnabledFlag. Nothing in this class assigns it.
     */
    public boolean backInterceptEnabled;
    /**
     * Once true, onBackPressed goes straight to the default back handling and shows no further
     * dialogs.
     */
    public boolean discardConfirmed;
    public HashMap viewCache;

    /**
     * Static setter used by the anonymous confirm callback in onBackPressed.
     */
    public static final void setDiscardConfirmed(EditTrackInfoActivity activity, boolean discardConfirmed) {
        activity.discardConfirmed = discardConfirmed;
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public boolean isEnabledFlag() {
        return this.backInterceptEnabled;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates intent for draft editing
         */
        public final Intent createDraftIntent(Context context, DraftItem draft) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(draft, "draft");
            Intent intent = new Intent(context, EditTrackInfoActivity.class);
            // Passed as a Parcelable, matching the getParcelableExtra read in createFragment.
            intent.putExtra("ARG_DRAFT", draft);
            return intent;
        }

        /**
         * Creates intent for track editing
         */
        public final Intent createTrackIntent(Context context, Track track) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(track, "track");
            Intent intent = new Intent(context, EditTrackInfoActivity.class);
            intent.putExtra("ARG_TRACK_TO_EDIT", track);
            return intent;
        }

        /**
         * Creates intent for custom track editing
         */
        public final Intent createCustomTrackIntent(Context context, String customTrackPath, String description, String tournamentId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(customTrackPath, "customTrackPath");
            Intent intent = new Intent(context, EditTrackInfoActivity.class);
            intent.putExtra("ARG_CUSTOM_TRACK_PATH", customTrackPath);
            intent.putExtra("ARG_CUSTOM_TRACK_DESCRIPTION", description);
            intent.putExtra("EXTRA_TOURNAMENT_ID", tournamentId);
            return intent;
        }
    }

    @Override
    public BaseFragment createFragment() {
        // Order of precedence: a draft wins over a track, and a track wins over a custom path.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("ARG_DRAFT")) {
            String str = "ARG_TRACK_TO_EDIT";
            if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey(str)) {
                TrackDescrFragment.Factory factory = TrackDescrFragment.factory;
                String stringExtra = getIntent().getStringExtra("ARG_CUSTOM_TRACK_PATH");
                // Throws when the intent carries no draft, no track and no custom path.
                Intrinsics.checkNotNull(stringExtra);
                Intrinsics.checkNotNullExpressionValue(stringExtra, "intent.getStringExtra(ARG_CUSTOM_TRACK_PATH)!!");
                return factory.createForTournamentUpload(stringExtra, getIntent().getStringExtra("ARG_CUSTOM_TRACK_DESCRIPTION"), getIntent().getStringExtra("EXTRA_TOURNAMENT_ID"));
            }
            TrackDescrFragment.Factory factory2 = TrackDescrFragment.factory;
            Parcelable parcelableExtra = getIntent().getParcelableExtra(str);
            Intrinsics.checkNotNull(parcelableExtra);
            Intrinsics.checkNotNullExpressionValue(parcelableExtra, "intent.getParcelableExtr\u2026ack>(ARG_TRACK_TO_EDIT)!!");
            return factory2.createForTrack((Track) parcelableExtra);
        }
        TrackDescrFragment.Factory factory3 = TrackDescrFragment.factory;
        Parcelable parcelableExtra2 = getIntent().getParcelableExtra("ARG_DRAFT");
        Intrinsics.checkNotNull(parcelableExtra2);
        Intrinsics.checkNotNullExpressionValue(parcelableExtra2, "intent.getParcelableExtra<DraftItem>(ARG_DRAFT)!!");
        return factory3.createForDraft((DraftItem) parcelableExtra2);
    }

    @Override
    public void onBackPressed() {
        if (!this.discardConfirmed) {
            CharSequence stringExtra = getIntent().getStringExtra("ARG_CUSTOM_TRACK_PATH");
            // A non-empty custom path always leads to the dialog. Otherwise the dialog appears
            // only if a TrackDescrFragment is found and reports changes, and the default back
            // handling runs in every other case.
            if (stringExtra == null || !(stringExtra.length() > 0)) {
                BaseFragment fragment = findFragment(TrackDescrFragment.class);
                TrackDescrFragment trackDescrFragment = (TrackDescrFragment) (fragment instanceof TrackDescrFragment ? fragment : null);
                if (trackDescrFragment == null || !trackDescrFragment.hasChanges()) {
                    super.onBackPressed();
                    return;
                }
            }
            // ask before leaving; a confirmed discard removes the custom track file from app storage
            DialogHelper.showConfirmDialog(this, com.zenratra.battleme.R.string.dialog_custom_track_cancel_body, com.zenratra.battleme.R.string.action_discard_changed, com.zenratra.battleme.R.string.cancel, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean confirmed) {
                    // The flag is set before onBackPressed runs again, so the second pass skips
                    // this dialog and reaches the default back handling.
                    setDiscardConfirmed(EditTrackInfoActivity.this, true);
                    String stringExtra = getIntent().getStringExtra("ARG_CUSTOM_TRACK_PATH");
                    if (stringExtra == null) {
                        stringExtra = null;
                    }
                    if (stringExtra != null) {
                        BattleMeApplication.Companion companion = BattleMeApplication.Companion;
                        String str = null;
                        File externalFilesDir = companion.getInstance().getExternalFilesDir(null);
                        String absolutePath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
                        File filesDir = companion.getInstance().getFilesDir();
                        if (filesDir != null) {
                            str = filesDir.getAbsolutePath();
                        }
                        // The file is deleted only when its path starts with the external files
                        // directory or the internal files directory. Paths elsewhere are left
                        // untouched, and a failed delete is ignored.
                        if ((absolutePath != null && StringUtils.startsWith(stringExtra, absolutePath, true)) || (str != null && StringUtils.startsWith(stringExtra, str, true))) {
                            new File(stringExtra).delete();
                        }
                    }
                    // Re-enters onBackPressed, which now sees discardConfirmed and leaves the
                    // screen.
                    EditTrackInfoActivity.this.onBackPressed();
                }
            });
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getToolbarTitle() {
        int i;
        // Draft intents get the draft-editing title. Track and custom-track intents share the
        // description title.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("ARG_DRAFT")) {
            i = com.zenratra.battleme.R.string.title_descr;
        } else {
            i = com.zenratra.battleme.R.string.activity_edit_draft;
        }
        return ResourceHelper.getString(i);
    }
}
