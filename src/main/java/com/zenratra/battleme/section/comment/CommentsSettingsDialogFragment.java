/*
 * Lets the user choose between username and display-name mode and the comment sort order, storing
 * both in SessionLimits. onViewCreated binds the layout and sets the radio buttons from the stored
 * values. It falls back to the server's default strategy if the stored one is no longer available,
 * and hides buttons for strategies the server does not offer. The toolbar's navigation button
 * closes without saving, while any menu item runs saveSettings, which writes both choices and
 * dismisses.
 */
package com.zenratra.battleme.section.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.comment.CommentsSortStrategy;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommentsSettingsBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import unnamed.ServerConfig;
import unnamed.SessionLimits;
import kotlin.TuplesKt;

public final class CommentsSettingsDialogFragment extends DialogFragment {
    public HashMap _$_findViewCache;

    /**
     * Lets the anonymous menu listener reach saveSettings.
     */
    public static final void access$saveSettings(CommentsSettingsDialogFragment fragment, CommentsSettingsBinding binding) {
        fragment.saveSettings(binding);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if(cache != null) {
            cache.clear();
        }
    }

    public final void saveSettings(CommentsSettingsBinding binding) {
        SessionLimits sessionLimits = SessionLimits.INSTANCE;
        RadioButton username = binding.username;
        Intrinsics.checkNotNullExpressionValue(username, "username");
        // Written before the sort choice, so if the sort lookup throws below, the name mode is
        // already saved.
        sessionLimits.setUsernameMode(username.isChecked());
        RadioGroup radioGroupSortBy = binding.radioGroupSortBy;
        Intrinsics.checkNotNullExpressionValue(radioGroupSortBy, "radioGroupSortBy");
        CommentsSortStrategy strategy;
        // Maps the checked radio id back to a strategy; with no button checked, the id is -1 and
        // falls to the default branch.
        switch(radioGroupSortBy.getCheckedRadioButtonId()) {
            case R.id.most_popular: {
                strategy = CommentsSortStrategy.RELEVANCE;
                break;
            }
            case R.id.newest_first: {
                strategy = CommentsSortStrategy.NEWEST_FIRST;
                break;
            }
            case R.id.oldest_first: {
                strategy = CommentsSortStrategy.OLDEST_FIRST;
                break;
            }
            case R.id.smart: {
                strategy = CommentsSortStrategy.SMART_NEWEST_FIRST;
                break;
            }
            default: {
                // Thrown before setSortStrategy and dismiss, so the sort order stays unchanged and
                // the dialog stays open.
                throw new IllegalStateException();
            }
        }
        sessionLimits.setSortStrategy(strategy);
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2 is DialogFragment.STYLE_NO_FRAME, so the dialog draws no frame of its own and the
        // theme supplies its look.
        this.setStyle(2, R.style.MyAppTheme_NoActionBar_NoFullscreen);
    }

    @Override  // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.comments_settings_dialog_fragment, container, false);
    }

    @Override  // androidx.fragment.app.DialogFragment
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override  // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        final CommentsSettingsBinding binding = CommentsSettingsBinding.bind(view);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override  // android.view.View$OnClickListener
            public final void onClick(View v) {
                CommentsSettingsDialogFragment.this.dismiss();
            }
        });
        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override  // androidx.appcompat.widget.Toolbar$OnMenuItemClickListener
            public final boolean onMenuItemClick(MenuItem item) {
                CommentsSettingsDialogFragment.access$saveSettings(CommentsSettingsDialogFragment.this, binding);
                return true;
            }
        });
        RadioButton username = binding.username;
        Intrinsics.checkNotNullExpressionValue(username, "username");
        SessionLimits sessionLimits = SessionLimits.INSTANCE;
        // Both buttons are set from the single stored flag, always opposite each other.
        username.setChecked(sessionLimits.isUsernameMode());
        RadioButton displayname = binding.displayname;
        Intrinsics.checkNotNullExpressionValue(displayname, "displayname");
        displayname.setChecked(!sessionLimits.isUsernameMode());
        // Pairs each strategy with its button. saveSettings maps the same four ids back to
        // strategies, so the two tables must change together.
        Map strategyButtons = MapsKt.mapOf(TuplesKt.to(CommentsSortStrategy.RELEVANCE, binding.mostPopular),
                TuplesKt.to(CommentsSortStrategy.SMART_NEWEST_FIRST, binding.smart), TuplesKt.to(CommentsSortStrategy.NEWEST_FIRST, binding.newestFirst),
                TuplesKt.to(CommentsSortStrategy.OLDEST_FIRST, binding.oldestFirst));
        ServerConfig.SortConfig sortConfig = ServerConfig.SortConfig.INSTANCE;
        // Fall back to the default strategy when the saved one is no longer offered
        if(!sortConfig.getAvailableStrategies().contains(sessionLimits.getSortStrategy())) {
            sessionLimits.setSortStrategy(sortConfig.getDefaultStrategy());
        }
        for(Object object: strategyButtons.entrySet()) {
            Map.Entry entry = (Map.Entry)object;
            CommentsSortStrategy strategy = (CommentsSortStrategy)entry.getKey();
            RadioButton radioButton = (RadioButton)entry.getValue();
            Intrinsics.checkNotNullExpressionValue(radioButton, "view");
            // Only the button matching the stored strategy ends up checked.
            radioButton.setChecked(SessionLimits.INSTANCE.getSortStrategy() == strategy);
            // GONE rather than INVISIBLE, so hidden choices take no space in the group.
            radioButton.setVisibility(ServerConfig.SortConfig.INSTANCE.getAvailableStrategies().contains(strategy) ? View.VISIBLE : View.GONE);
        }
    }
}
