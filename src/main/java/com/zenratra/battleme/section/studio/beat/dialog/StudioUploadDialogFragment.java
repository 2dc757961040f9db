/*
 * Shows a dismissible dialog with a close control and two upload choices, and passes the chosen
 * action back to its parent fragment. Companion.show creates a new instance and hands it to the
 * base dialog's showDialog. onCreateView inflates the layout and wires the controls in setupViews.
 * Both upload buttons reach BeatsSectionsFragment only through getParentFragment, so their
 * callbacks fire only when the dialog is shown through that fragment's child fragment manager;
 * otherwise the buttons just close the dialog.
 */
package com.zenratra.battleme.section.studio.beat.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StudioUploadDialogFragment extends BaseDialogFragment {
    /**
     * Fixed to true, and isBottomSheet returns this value, so that method always reports true.
     */
    public final boolean cancelable = true;
    public HashMap findViewCache;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each call builds a new dialog. Callers that want the upload callbacks must pass the
         * child fragment manager of a BeatsSectionsFragment, because the dialog finds its listener
         * through getParentFragment.
         */
        public final void show(FragmentManager fragmentManager) {
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            new StudioUploadDialogFragment().showDialog(fragmentManager);
        }
    }

    @Override // com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
    public boolean isBottomSheet() {
        return this.cancelable;
    }

    public final void setupViews(View view) {
        // Puts the premium crown drawable on the start side, which follows layout direction, and
        // sets no top, end or bottom drawable.
        TextView tvDiscountPremium = (TextView) view.findViewById(R.id.tvDiscountPremium);
        tvDiscountPremium.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_beats_upload_crown_premium, 0, 0, 0);
        ImageView ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
        Intrinsics.checkNotNullExpressionValue(ivBackground, "view.ivBackground");
        // Clips the background image to the view's outline so its content does not draw outside
        // that shape.
        ivBackground.setClipToOutline(true);
        ((ImageView) view.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where a plain dismiss would throw.
                StudioUploadDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) view.findViewById(R.id.tvUploadBeat)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                Fragment parentFragment = StudioUploadDialogFragment.this.getParentFragment();
                // A parent of any other type, or no parent at all, becomes null here, so the retry
                // is skipped but the dialog still closes.
                if (!(parentFragment instanceof BeatsSectionsFragment)) {
                    parentFragment = null;
                }
                BeatsSectionsFragment beatsSectionsFragment = (BeatsSectionsFragment) parentFragment;
                if (beatsSectionsFragment != null) {
                    beatsSectionsFragment.retryUpload();
                }
                StudioUploadDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) view.findViewById(R.id.tvUploadTrack)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                Fragment parentFragment = StudioUploadDialogFragment.this.getParentFragment();
                if (!(parentFragment instanceof BeatsSectionsFragment)) {
                    parentFragment = null;
                }
                BeatsSectionsFragment beatsSectionsFragment = (BeatsSectionsFragment) parentFragment;
                if (beatsSectionsFragment != null) {
                    // Uses the same parent lookup as the beat button, but this choice resets the
                    // parent's upload flag instead of retrying the upload.
                    beatsSectionsFragment.resetUploadFlag();
                }
                StudioUploadDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the listeners are wired before the view is returned.
        View inflate = layoutInflater.inflate(R.layout.fragment_dialog_studio_upload, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        setupViews(inflate);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view cache so it keeps no views from the destroyed layout.
        clearViewCache();
    }

    @Override // com.zenratra.battleme.v2.base.dialog.BaseDialogFragment
    public void clearViewCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
