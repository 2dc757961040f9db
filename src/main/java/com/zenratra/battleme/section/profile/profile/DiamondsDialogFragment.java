/*
 * Bottom-sheet dialog about diamonds with three actions: start an expert session, open the judge
 * section of the top screen, or close. A boolean argument, set by the companion's newInstance,
 * records whether the dialog was opened from the user's own profile. onViewCreated turns that flag
 * into the ExpertSection handed to the navigator. Each button dismisses the dialog before doing
 * anything else.
 */
package com.zenratra.battleme.section.profile.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.section.top.TopActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.model.top.TopSection;

import java.util.HashMap;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ExpertSection;
import unnamed.Navigator;
import unnamed.ProfileDiamondsDialogFragmentBinding;

public final class DiamondsDialogFragment extends BaseDialogFragment {
    public HashMap viewCache;
    public final boolean isBottomSheet = true;

    @Override
    public boolean isBottomSheet() {
        return this.isBottomSheet;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.zenratra.battleme.R.layout.profile_diaminds_dialog_fragment, viewGroup, false);
    }
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        // The default is the other-profile section. It switches to the own-profile section only
        // when arguments exist and the flag is true, so a fragment built without newInstance acts
        // as if opened from someone else's profile.
        ExpertSection expertSection = ExpertSection.PROFILE_OTHERS_DIAMONDS_POPUP;
        if (arguments != null && arguments.getBoolean("ARG_IS_FROM_MY_PROFILE")) {
            expertSection = ExpertSection.PROFILE_OWN_DIAMONDS_POPUP;
        }
        ProfileDiamondsDialogFragmentBinding binding = ProfileDiamondsDialogFragmentBinding.bind(view);
        // Copied into a final local so the anonymous click listener can capture it.
        final ExpertSection section = expertSection;
        binding.btnExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // The activity is captured before dismiss, and requireActivity throws if the
                // fragment is already detached. The navigator then gets that activity's support
                // fragment manager, not the dialog's, together with the request code 1111.
                FragmentActivity activity = DiamondsDialogFragment.this.requireActivity();
                DiamondsDialogFragment.this.dismiss();
                Navigator navigator = Navigator.INSTANCE;
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                navigator.openExpertSession(activity, supportFragmentManager, section, 1111);
            }
        });
        binding.btnBecomeJudge.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DiamondsDialogFragment.this.dismiss();
                // getContext may return null, and that possibly null context is the one passed to
                // startActivity. The intent itself is built from requireContext, which throws
                // instead of returning null.
                Context context = DiamondsDialogFragment.this.getContext();
                TopActivity.Companion companion = TopActivity.Companion;
                Context requiredContext = DiamondsDialogFragment.this.requireContext();
                // Opens the top screen on its JUDGE section. The remaining arguments go to the
                // companion's defaults helper unchanged.
                BattleMeIntent.startActivity(context,
                        TopActivity.Companion.createIntentWithDefaults(companion, requiredContext, TopSection.JUDGE, null, false, false, false, 60, null));
            }
        });
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DiamondsDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so any cached views from the old hierarchy are gone
        // before a new view could be created.
        clearViewCache();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Starts from the fragment's existing arguments if there are any; a freshly constructed
         * fragment has none, so a new Bundle is made. The own-profile flag is stored under the
         * same key that onViewCreated reads.
         */
        public final DiamondsDialogFragment newInstance(boolean z) {
            DiamondsDialogFragment fragment = new DiamondsDialogFragment();
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putBoolean("ARG_IS_FROM_MY_PROFILE", z);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(arguments);
            return fragment;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
