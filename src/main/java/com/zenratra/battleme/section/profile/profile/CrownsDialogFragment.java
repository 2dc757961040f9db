/*
 * Bottom-sheet dialog that explains crowns in four text lines filled from string resources. The
 * close button and the OK button both only dismiss it. Views are reached once through the
 * generated binding in onViewCreated. When the view is destroyed, the view cache map is emptied if
 * it was ever created.
 */
package com.zenratra.battleme.section.profile.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;

import java.util.HashMap;

import unnamed.ProfileCrownsDialogFragmentBinding;
import unnamed.ResourceHelper;

public final class CrownsDialogFragment extends BaseDialogFragment {
    public HashMap viewCache;
    /**
     * Always true, and reported as-is by isBottomSheet.
     */
    public final boolean isBottomSheet = true;

    @Override
    public boolean isBottomSheet() {
        return this.isBottomSheet;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.zenratra.battleme.R.layout.profile_corwns_dialog_fragment, viewGroup, false);
    }
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The binding wraps the root already inflated in onCreateView, so its fields refer to that
        // layout's children.
        ProfileCrownsDialogFragmentBinding binding = ProfileCrownsDialogFragmentBinding.bind(view);
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrownsDialogFragment.this.dismiss();
            }
        });
        binding.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CrownsDialogFragment.this.dismiss();
            }
        });
        TextView textView = binding.text1;
        // The text views are filled in matching order: text1 through text4 take profile_crowns1
        // through profile_crowns4.
        textView.setText(ResourceHelper.getString(com.zenratra.battleme.R.string.profile_crowns1));
        TextView textView2 = binding.text2;
        textView2.setText(ResourceHelper.getString(com.zenratra.battleme.R.string.profile_crowns2));
        TextView textView3 = binding.text3;
        textView3.setText(ResourceHelper.getString(com.zenratra.battleme.R.string.profile_crowns3));
        TextView textView4 = binding.text4;
        textView4.setText(ResourceHelper.getString(com.zenratra.battleme.R.string.profile_crowns4));
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        // The null check covers the case where the cache was never allocated, because nothing in
        // this class creates it.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView drops cached views of the destroyed hierarchy, so a
        // later view never gets them back.
        clearViewCache();
    }
}
