/*
 * Edits the band gains of one equalizer voice handed in as a parcelable argument, shown inside a
 * parent effects screen. Each band change from the equalizer view is written into the params and
 * pushed to the host with updateVoice. Apply is then enabled while the edited params differ from
 * the host's stored voice for the same preset and index. Apply sends the voice and then the whole
 * item to the host, and a pop with pending changes asks for confirmation first. If the voice's
 * index is no longer within the host's voice count, the parent is asked to pop this screen.
 */
package com.zenratra.battleme.section.studio.mixing;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.studio.model.FxEqualizerParams;
import com.zenratra.battleme.section.studio.model.FxItem;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.ui.view.studio.StudioEqualizerView;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.EffectsHost;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.StudioDialogType;

public final class EffectEqualizerDetailsFragment extends EffectsBaseFragment {

    public static final Factory factory = new Factory(null);
    /**
     * Maps view id to view; created on first lookup and emptied in onDestroyView.
     */
    public HashMap findViewCache;
    public final Lazy voiceParams;

    public EffectEqualizerDetailsFragment() {
        Lazy lazy;
        // Read once from ARG_VOICE_PARAMS; with no arguments, or a value that is not
        // FxVoiceParams, a new FxEqualizerParams for index 0 is used and kept.
        lazy = LazyKt.lazy(new Function0<FxVoiceParams>() {
            @Override
            public final FxVoiceParams invoke() {
                Bundle arguments = EffectEqualizerDetailsFragment.this.getArguments();
                FxVoiceParams voiceParams = null;
                Parcelable parcelable;
                if (arguments != null) {
                    parcelable = arguments.getParcelable("ARG_VOICE_PARAMS");
                } else {
                    parcelable = null;
                }

                if (parcelable instanceof FxVoiceParams) {
                    voiceParams = (FxVoiceParams) parcelable;
                }

                if (voiceParams == null) {
                    voiceParams = new FxEqualizerParams(0);
                }

                return voiceParams;
            }
        });
        this.voiceParams = lazy;
    }

    public final FxVoiceParams getVoiceParams() {
        // The first call fixes the params for the fragment's lifetime; updateBandGain then changes
        // that same object in place.
        return (FxVoiceParams) this.voiceParams.getValue();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.findViewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onInnerFragmentReady() {
        int voiceIndex = getVoiceParams().getIndex();
        EffectsHost host = getEffectsHost();
        // The edited voice is no longer in the track, so the parent closes this screen
        if (voiceIndex >= (host != null ? host.getVoiceCount() : 1)) {
            Fragment parentFragment = getParentFragment();
            EffectsBaseFragment baseFragment = null;
            if (parentFragment instanceof EffectsBaseFragment) {
                baseFragment = (EffectsBaseFragment) parentFragment;
            }

            if (baseFragment != null) {
                // Only a parent that is an EffectsBaseFragment can be asked; any other parent
                // leaves this screen in place.
                baseFragment.popInnerFragment(false);
            }
        }

    }

    @Override
    public boolean popInnerFragment(boolean byBack) {
        // A back press returns the base result unchanged; the confirmation only applies to other
        // pops that the base class did not handle.
        boolean handled = super.popInnerFragment(byBack);
        if (byBack) {
            return handled;
        }
        if (!handled) {
            TextView tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
            // The dialog is shown only when Apply is enabled, meaning the edited gains differ from
            // the host's stored voice; on confirm the host applies the whole item.
            if (tvApply.isEnabled() && DialogHelper.showConfirm(getLifecycleActivity(), StudioDialogType.STUDIO_EFFECT_NOT_APPLIED, false, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean checked) {
                    EffectsHost host = EffectEqualizerDetailsFragment.this.getEffectsHost();
                    if (host != null) {
                        host.applyFxItem(true, false);
                    }

                }
            })) {
                return true;
            }
            return handled;
        }
        return handled;
    }

    public final void updateBandGain(int band, float value) {
        // The gain is stored locally before the host is told, so updateVoice and the comparison
        // that follows both see the new value.
        getVoiceParams().setValue(band, value);
        EffectsHost host = getEffectsHost();
        if (host != null) {
            host.updateVoice(getVoiceParams(), band);
        }

        updateApplyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_effect_equalizer_details, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view
        // can be created.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A description resource of 0 means the preset has none, so the text view is hidden
        // instead of set.
        if (getVoiceParams().getFxPreset().getDescriptionRes() == 0) {
            TextView tvDescription = (TextView) _$_findCachedViewById(R.id.tvDescription);
            tvDescription.setVisibility(View.GONE);
        } else {
            TextView tvDescription = (TextView) _$_findCachedViewById(R.id.tvDescription);
            tvDescription.setText(getVoiceParams().getFxPreset().getDescriptionRes());
        }

        TextView tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectsHost host = EffectEqualizerDetailsFragment.this.getEffectsHost();
                if (host != null) {
                    // The voice is applied first, then the item that holds it.
                    host.applyVoice(getVoiceParams(), true, false, false);
                }

                EffectsHost host2 = EffectEqualizerDetailsFragment.this.getEffectsHost();
                if (host2 != null) {
                    host2.applyFxItem(true, false);
                }

            }
        });
        StudioEqualizerView viewEqualizer = (StudioEqualizerView) _$_findCachedViewById(R.id.viewEqualizer);
        int backgroundId;
        // Index 0 gets the first voice's seekbar drawable; any other index gets the second.
        if (getVoiceParams().getIndex() == 0) {
            backgroundId = R.drawable.bg_seekbar_effect_voice_one;
        } else {
            backgroundId = R.drawable.bg_seekbar_effect_voice_two;
        }

        viewEqualizer.applyProgressDrawable(backgroundId);
        viewEqualizer = (StudioEqualizerView) _$_findCachedViewById(R.id.viewEqualizer);
        // Values are set before the listener is attached, so loading them cannot call
        // updateBandGain.
        viewEqualizer.setDecibelValues(getVoiceParams().getValues());
        ((StudioEqualizerView) _$_findCachedViewById(R.id.viewEqualizer)).setOnProgressChangeListener(new StudioEqualizerView.EqualizerProgressListener() {
            @Override
            public void onBandChanged(int bandIndex, float value) {
                EffectEqualizerDetailsFragment.this.updateBandGain(bandIndex, value);
            }
        });
    }

    public final void updateApplyState() {
        EffectsHost host = getEffectsHost();
        FxVoiceParams currParams = null;
        if (host != null) {
            FxItem fxItem = host.findFxItem(getVoiceParams().getFxPreset());
            if (fxItem != null) {
                ArrayList<FxVoiceParams> voicesParams = fxItem.getVoicesParams();
                if (voicesParams != null) {
                    // getOrNull gives null when the host's item has no voice at this index; the
                    // same null results with no host or no stored item.
                    currParams = (FxVoiceParams) CollectionsKt.getOrNull(voicesParams, getVoiceParams().getIndex());
                }
            }
        }

        TextView tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
        // Apply is enabled only while the edited params differ from that stored voice.
        tvApply.setEnabled(!getVoiceParams().isSameAs(currParams));
    }

    public View _$_findCachedViewById(int viewId) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View viewById = (View) this.findViewCache.get(viewId);
        // A miss searches the current view and stores the result, even null, under the id.
        if (viewById == null) {
            View view = this.getView();
            if (view == null) {
                // No view exists before onCreateView or after onDestroyView, so null is returned
                // and nothing is cached.
                return null;
            }

            viewById = view.findViewById(viewId);
            this.findViewCache.put(viewId, viewById);
        }

        return viewById;
    }

    public static final class Factory {
        public final BaseFragment newInstance(FxVoiceParams fxVoiceParams) {
            EffectEqualizerDetailsFragment fragment = new EffectEqualizerDetailsFragment();
            Bundle args = new Bundle();
            // Stored under the key that the lazy voiceParams reads on first use.
            args.putParcelable("ARG_VOICE_PARAMS", fxVoiceParams);
            fragment.setArguments(args);
            return (BaseFragment)fragment;
        }

        public Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
