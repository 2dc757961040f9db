/*
 * Shows an equalizer panel for the effect item the host has selected, with an enable switch, a
 * high-pass switch and a settings entry for each of two voices, plus Apply and Remove buttons. The
 * item is resolved lazily from the host and its voice params are changed in place; changes reach
 * the host through saveVoice, updateVoice, applyVoice and commit. updateButtons compares the local
 * item with the host's stored copy to decide whether Apply is enabled. Opening voice settings
 * keeps a copy in selectedParams and pushes a details fragment. When the child back stack empties
 * again, that copy is written back and saved if it changed.
 */
package com.zenratra.battleme.section.studio.mixing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.section.studio.model.FxEqualizerParams;
import com.zenratra.battleme.section.studio.model.FxItem;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;
import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.EffectMessage;
import unnamed.EffectsHost;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class EffectEqualizerFragment extends EffectsBaseFragment {

    /**
     * Factory entry point. newInstance passes no arguments, because the edited item is taken from
     * the host's selection the first time it is needed.
     */
    public static final EffectEqualizerFragment.Companion companion = new EffectEqualizerFragment.Companion(null);
    /**
     * Maps view ids to views found under getView(). It is created on the first lookup and emptied
     * in onDestroyView so that views from a destroyed hierarchy are never returned.
     */
    public HashMap viewCache;
    /**
     * Resolves the host's selected item once and keeps that same instance for the fragment's
     * lifetime. The first access throws if the host has nothing selected.
     */
    public final Lazy fxItemLazy;
    /**
     * Holds the copy of the voice being edited in the details screen. It is set by
     * openVoiceSettings and read by the back-stack listener in bindViews2.
     */
    public FxVoiceParams selectedParams;

    /**
     * The first call runs SelectedFxItemProvider, and later calls return the cached item.
     */
    public final FxItem getFxItem() {
        return (FxItem) this.fxItemLazy.getValue();
    }

    /**
     * These static accessors let the anonymous listeners below reach the fragment's members and
     * private state.
     */
    public static final FxItem fxItemOf(EffectEqualizerFragment fragment) {
        return fragment.getFxItem();
    }

    public static final FxVoiceParams selectedParamsOf(EffectEqualizerFragment fragment) {
        return fragment.selectedParams;
    }

    public static final void applyVoiceParamsOf(EffectEqualizerFragment fragment, boolean commitAfterApply) {
        fragment.applyVoiceParams(commitAfterApply);
    }

    public static final void updateButtonsOf(EffectEqualizerFragment fragment) {
        fragment.updateButtons();
    }

    public static final void setHighPassEnabledOf(EffectEqualizerFragment fragment, int voiceIndex, boolean enabled) {
        fragment.setHighPassEnabled(voiceIndex, enabled);
    }

    public static final void removeVoicesOf(EffectEqualizerFragment fragment) {
        fragment.removeVoices();
    }

    public static final void openVoiceSettingsOf(EffectEqualizerFragment fragment, int voiceIndex) {
        fragment.openVoiceSettings(voiceIndex);
    }

    public static final void onVoiceEnabledChangedOf(EffectEqualizerFragment fragment, CompoundButton button, int voiceIndex, boolean isChecked) {
        fragment.onVoiceEnabledChanged(button, voiceIndex, isChecked);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onInnerFragmentReady() {
        this.bindViews2();
    }

    @Override
    public boolean popInnerFragment(boolean confirmed) {
        // A true result from super means an inner fragment was closed. That result is returned as
        // is when confirmed is true or when something was closed.
        boolean wasClosed = super.popInnerFragment(confirmed);
        if (confirmed) {
            return wasClosed;
        } else {
            // Nothing was closed and Apply is still enabled, which means there are unapplied
            // changes. If DialogHelper.confirm returns true, the back press is consumed here. The
            // callback commits through the host.
            if (!wasClosed) {
                TextView applyView = (TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvApply);
                if (applyView.isEnabled() && DialogHelper.confirm(this.getLifecycleActivity(), EffectMessage.STUDIO_EFFECT_NOT_APPLIED, false, new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean result) {
                        EffectsHost host = EffectEqualizerFragment.this.getEffectsHost();
                        if (host != null) {
                            host.commit(true, false);
                        }
                    }
                })) {
                    return true;
                }
            }

            return wasClosed;
        }
    }

    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // A null from findViewById is stored but is looked up again on the next call, since get
        // then returns null too. Before the view exists, null is returned and nothing is cached.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded. The layout is inflated without attaching it to
        // the container, because the fragment framework attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(com.zenratra.battleme.R.layout.fragment_effect_equalizer, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and initial switch states are bound here and again from onInnerFragmentReady.
        this.bindViews2();
    }

    /**
     * Every UI element is bound from the current item. Voices 0 and 1 are both read
     * unconditionally, so the item must hold at least two voice params even when the host reports
     * one voice. Button state is refreshed at the end.
     */
    public final void bindViews2() {
        TextView descriptionView = (TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvDescription);
        descriptionView.setText(this.getFxItem().getPreset().getValues());
        ((TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvRemove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectsHost host = EffectEqualizerFragment.this.getEffectsHost();
                // With no host this counts as one voice. For example, a host that reports 2 voices
                // makes severalVoices true.
                boolean severalVoices = (host != null ? host.getVoicesCount() : 1) > 1;
                // The warning appears only with several voices and both voices active. If confirm
                // returns true, removal waits for the dialog callback; otherwise, as with a single
                // voice, removal runs right away below.
                if (severalVoices && ((FxVoiceParams) EffectEqualizerFragment.fxItemOf(EffectEqualizerFragment.this).getVoicesParams().get(0)).isActive()
                        && ((FxVoiceParams) EffectEqualizerFragment.fxItemOf(EffectEqualizerFragment.this).getVoicesParams().get(1)).isActive()
                        && DialogHelper.confirm(EffectEqualizerFragment.this.getLifecycleActivity(), EffectMessage.STUDIO_EFFECT_REMOVE_WARN, false, new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean result) {
                        EffectEqualizerFragment.removeVoicesOf(EffectEqualizerFragment.this);
                    }
                })) {
                    return;
                }

                EffectEqualizerFragment.removeVoicesOf(EffectEqualizerFragment.this);
            }
        });
        ((TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Apply pushes both voices to the host and then commits.
                EffectEqualizerFragment.applyVoiceParamsOf(EffectEqualizerFragment.this, true);
            }
        });
        Switch voiceOneSwitch = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceOne);
        ArrayList<FxVoiceParams> voicesParams = this.getFxItem().getVoicesParams();
        // The switch state is set before its listener is attached below, so on the first bind this
        // setChecked does not reach onVoiceEnabledChanged.
        voiceOneSwitch.setChecked(((FxVoiceParams) voicesParams.get(0)).isActive());
        Switch highPassOneSwitch = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableHighPassVoiceOne);
        Switch voiceOneCheck = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceOne);
        // The high-pass switch stays laid out but hidden while the voice is off, and the overlay
        // container is shown over the voice row instead.
        highPassOneSwitch.setVisibility(voiceOneCheck.isChecked() ? View.VISIBLE : View.INVISIBLE);
        View fakeDisabledOne = this._$_findCachedViewById(com.zenratra.battleme.R.id.containerFakeDisabledOne);
        Switch voiceOneState = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceOne);
        fakeDisabledOne.setVisibility(voiceOneState.isChecked() ? View.GONE : View.VISIBLE);
        ((Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceOne)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EffectEqualizerFragment fragment = EffectEqualizerFragment.this;
                EffectEqualizerFragment.onVoiceEnabledChangedOf(fragment, compoundButton, 0, isChecked);
            }
        });
        // Tapping the overlay of a disabled voice checks its switch. The switch listener then runs
        // onVoiceEnabledChanged, which activates and saves the voice.
        View fakeDisabledOneClick = this._$_findCachedViewById(com.zenratra.battleme.R.id.containerFakeDisabledOne);
        fakeDisabledOneClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Switch voiceSwitch = (Switch) EffectEqualizerFragment.this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceOne);
                voiceSwitch.setChecked(true);
            }
        });
        ((TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvVoiceOne)).setOnClickListener(new View.OnClickListener() {
            // Tapping the voice name forwards to the settings label's click listener, so both open
            // the details screen for voice 0.
            @Override
            public final void onClick(View it) {
                ((TextView) EffectEqualizerFragment.this._$_findCachedViewById(com.zenratra.battleme.R.id.tvSettingsVoiceOne)).performClick();
            }
        });
        Switch highPassOneState = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableHighPassVoiceOne);
        FxVoiceParams voiceOne = (FxVoiceParams) this.getFxItem().getVoicesParams().get(0);
        // High-pass counts as on when value slot 0 is negative. setHighPassEnabled writes -40 for
        // on and 0 for off, so -40 shows as checked and 0 as unchecked.
        highPassOneState.setChecked(voiceOne.getValues()[0] < 0.0F);
        ((Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableHighPassVoiceOne)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                EffectEqualizerFragment.setHighPassEnabledOf(EffectEqualizerFragment.this, 0, isChecked);
            }
        });
        // Voice two is bound the same way with index 1, even when its container is hidden because
        // the host reports a single voice.
        Switch voiceTwoSwitch = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceTwo);
        FxVoiceParams voiceTwo = (FxVoiceParams) this.getFxItem().getVoicesParams().get(1);
        voiceTwoSwitch.setChecked(voiceTwo.isActive());
        Switch highPassTwoSwitch = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableHighPassVoiceTwo);
        Switch voiceTwoCheck = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceTwo);
        highPassTwoSwitch.setVisibility(voiceTwoCheck.isChecked() ? View.VISIBLE : View.INVISIBLE);
        View fakeDisabledTwo = this._$_findCachedViewById(com.zenratra.battleme.R.id.containerFakeDisabledTwo);
        Switch voiceTwoState = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceTwo);
        fakeDisabledTwo.setVisibility(voiceTwoState.isChecked() ? View.GONE : View.VISIBLE);
        ((Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceTwo)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EffectEqualizerFragment fragment = EffectEqualizerFragment.this;
                EffectEqualizerFragment.onVoiceEnabledChangedOf(fragment, compoundButton, 1, isChecked);
            }
        });
        // This returns the cached overlay view again and attaches voice two's click listener to
        // it.
        fakeDisabledTwo = this._$_findCachedViewById(com.zenratra.battleme.R.id.containerFakeDisabledTwo);
        fakeDisabledTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Switch voiceSwitch = (Switch) EffectEqualizerFragment.this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableVoiceTwo);
                voiceSwitch.setChecked(true);
            }
        });
        ((TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvVoiceTwo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((TextView) EffectEqualizerFragment.this._$_findCachedViewById(com.zenratra.battleme.R.id.tvSettingsVoiceTwo)).performClick();
            }
        });
        Switch highPassTwoState = (Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableHighPassVoiceTwo);
        voiceTwo = (FxVoiceParams) this.getFxItem().getVoicesParams().get(1);
        highPassTwoState.setChecked(voiceTwo.getValues()[0] < 0.0F);
        ((Switch) this._$_findCachedViewById(com.zenratra.battleme.R.id.switchEnableHighPassVoiceTwo)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                EffectEqualizerFragment.setHighPassEnabledOf(EffectEqualizerFragment.this, 1, isChecked);
            }
        });
        ((TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvSettingsVoiceOne)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectEqualizerFragment.openVoiceSettingsOf(EffectEqualizerFragment.this, 0);
            }
        });
        ((TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvSettingsVoiceTwo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectEqualizerFragment.openVoiceSettingsOf(EffectEqualizerFragment.this, 1);
            }
        });
        // With no host one voice is assumed. A count of 1 shows voice one and hides voice two, a
        // count of 2 shows both, and a count of 0 hides both.
        EffectsHost host = this.getEffectsHost();
        int voicesCount = host != null ? host.getVoicesCount() : 1;
        ConstraintLayout paramsVoiceOne = (ConstraintLayout) this._$_findCachedViewById(com.zenratra.battleme.R.id.containerParamsVoiceOne);
        paramsVoiceOne.setVisibility(voicesCount > 0 ? View.VISIBLE : View.GONE);
        ConstraintLayout paramsVoiceTwo = (ConstraintLayout) this._$_findCachedViewById(com.zenratra.battleme.R.id.containerParamsVoiceTwo);
        paramsVoiceTwo.setVisibility(voicesCount > 1 ? View.VISIBLE : View.GONE);
        // Once the details screen is popped, bring the edited voice back into the selected item
        this.getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                FragmentManager childFragmentManager = EffectEqualizerFragment.this.getChildFragmentManager();
                // Acting only when the count reaches 0 means the write-back happens once the
                // details screen is fully gone, not on every intermediate stack change.
                if (childFragmentManager.getBackStackEntryCount() == 0) {
                    FxVoiceParams selectedCopy = EffectEqualizerFragment.selectedParamsOf(EffectEqualizerFragment.this);
                    if (selectedCopy != null) {
                        EffectsHost currentHost = EffectEqualizerFragment.this.getEffectsHost();
                        FxVoiceParams original = null;
                        // The host's stored item is found by preset. getOrNull gives null when the
                        // copy's index is outside the stored voices list.
                        FxItem item = currentHost != null ? currentHost.findFxItem(EffectEqualizerFragment.fxItemOf(EffectEqualizerFragment.this).getPreset()) : null;
                        if (item != null) {
                            ArrayList<FxVoiceParams> originalVoices = item.getVoicesParams();
                            if (originalVoices != null) {
                                original = (FxVoiceParams) CollectionsKt.getOrNull(originalVoices, selectedCopy.getIndex());
                            }
                        }

                        // A copy that still matches the host's stored voice is only written into
                        // the local item. A copy that differs is also written into the local item
                        // and then goes through saveVoice. In that case the local voice is passed
                        // to the host, not the copy.
                        if (selectedCopy.isSameAs(original)) {
                            ((FxVoiceParams) EffectEqualizerFragment.fxItemOf(EffectEqualizerFragment.this).getVoicesParams().get(selectedCopy.getIndex())).copyFrom(selectedCopy);
                        } else {
                            ((FxVoiceParams) EffectEqualizerFragment.fxItemOf(EffectEqualizerFragment.this).getVoicesParams().get(selectedCopy.getIndex())).copyFrom(selectedCopy);
                            EffectsHost saveHost = EffectEqualizerFragment.this.getEffectsHost();
                            if (saveHost != null) {
                                FxVoiceParams voice = (FxVoiceParams) EffectEqualizerFragment.fxItemOf(EffectEqualizerFragment.this).getVoicesParams().get(selectedCopy.getIndex());
                                saveHost.saveVoice(voice);
                            }
                        }

                        // Apply is re-evaluated after the write-back, because the local item may
                        // now differ from the host's stored copy.
                        EffectEqualizerFragment.updateButtonsOf(EffectEqualizerFragment.this);
                    }
                }
            }
        });
        // This sets the initial enabled state of Apply and Remove for the freshly bound item.
        this.updateButtons();
    }

    /**
     * Both voices are sent with the same applyVoice flags, and the host is fetched again before
     * each call. commit follows only when commitAfterApply is true; the Apply button always passes
     * true.
     */
    public final void applyVoiceParams(final boolean commitAfterApply) {
        EffectsHost host = this.getEffectsHost();
        if (host != null) {
            FxVoiceParams voice = (FxVoiceParams) this.getFxItem().getVoicesParams().get(0);
            host.applyVoice(voice, true, false, false);
        }

        host = this.getEffectsHost();
        if (host != null) {
            FxVoiceParams voice = (FxVoiceParams) this.getFxItem().getVoicesParams().get(1);
            host.applyVoice(voice, true, false, false);
        }

        if (commitAfterApply) {
            host = this.getEffectsHost();
            if (host != null) {
                host.commit(true, false);
            }
        }

    }

    /**
     * Apply is enabled only while the local item's settings differ from the host's stored item for
     * the same preset, compared against null when there is no host. Remove is enabled while the
     * item has an enabled voice.
     */
    public final void updateButtons() {
        EffectsHost host = this.getEffectsHost();
        FxItem originFxItem = host != null ? host.findFxItem(this.getFxItem().getPreset()) : null;
        TextView buttonView = (TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvApply);
        buttonView.setEnabled(!this.getFxItem().isSameSettings(originFxItem));
        buttonView = (TextView) this._$_findCachedViewById(com.zenratra.battleme.R.id.tvRemove);
        buttonView.setEnabled(this.getFxItem().hasEnabledVoice());
    }

    /**
     * This writes value slot 0 for the given voice: -40 when enabled, 0 when disabled.
     */
    public final void setHighPassEnabled(int voiceIndex, boolean enabled) {
        FxVoiceParams voiceParams = (FxVoiceParams) this.getFxItem().getVoicesParams().get(voiceIndex);
        voiceParams.setValue(0, enabled ? -40.0F : 0.0F);
        View switchView = this._$_findCachedViewById(voiceIndex == 0 ? com.zenratra.battleme.R.id.switchEnableVoiceOne : com.zenratra.battleme.R.id.switchEnableVoiceTwo);
        Switch switcherOn = (Switch) switchView;
        // Turning high-pass on for a voice whose switch is off checks that switch instead of
        // calling updateVoice. Its listener then activates and saves the whole voice. For example,
        // with voice off and high-pass turned on, the value becomes -40 and saveVoice runs; with
        // voice on and high-pass turned off, the value becomes 0 and only slot 0 is sent through
        // updateVoice.
        if (!switcherOn.isChecked() && enabled) {
            switcherOn.setChecked(true);
        } else {
            EffectsHost host = this.getEffectsHost();
            if (host != null) {
                FxVoiceParams voice = (FxVoiceParams) this.getFxItem().getVoicesParams().get(voiceIndex);
                host.updateVoice(voice, 0);
            }
        }

        this.updateButtons();
    }

    /**
     * Both voices go to the host with applyVoice flags different from those in applyVoiceParams,
     * followed by a single commit.
     */
    public final void removeVoices() {
        EffectsHost host = this.getEffectsHost();
        if (host != null) {
            FxVoiceParams voice = (FxVoiceParams) this.getFxItem().getVoicesParams().get(0);
            host.applyVoice(voice, false, true, false);
        }

        host = this.getEffectsHost();
        if (host != null) {
            FxVoiceParams voice = (FxVoiceParams) this.getFxItem().getVoicesParams().get(1);
            host.applyVoice(voice, false, true, false);
        }

        host = this.getEffectsHost();
        if (host != null) {
            host.commit(true, false);
        }

    }

    public final void openVoiceSettings(int voiceIndex) {
        FxVoiceParams voice = (FxVoiceParams) this.getFxItem().getVoicesParams().get(voiceIndex);
        // The details screen gets a fresh FxEqualizerParams for this index filled from the voice,
        // not the item's own voice. The back-stack listener copies the result back into the item.
        FxVoiceParams params = new FxEqualizerParams(voiceIndex).copyFrom(voice);
        this.selectedParams = params;
        if (params != null) {
            BaseFragment fragment = EffectEqualizerDetailsFragment.factory.newInstance(params);
            // The details fragment is added to the child container and tagged with its simple
            // class name.
            this.addInnerFragment(fragment, com.zenratra.battleme.R.id.fragmentContainer, fragment.getClass().getSimpleName());
        }
    }

    /**
     * Visibility is updated first, so the overlay and high-pass switch follow the switch even when
     * saving is later refused.
     */
    public final void onVoiceEnabledChanged(CompoundButton compoundButton, int voiceIndex, boolean isChecked) {
        View targetView = this._$_findCachedViewById(voiceIndex == 0 ? com.zenratra.battleme.R.id.containerFakeDisabledOne : com.zenratra.battleme.R.id.containerFakeDisabledTwo);
        targetView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        targetView = this._$_findCachedViewById(voiceIndex == 0 ? com.zenratra.battleme.R.id.switchEnableHighPassVoiceOne : com.zenratra.battleme.R.id.switchEnableHighPassVoiceTwo);
        targetView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        FxVoiceParams voiceParams = (FxVoiceParams) this.getFxItem().getVoicesParams().get(voiceIndex);
        // Saving happens only when the model differs from the switch. A revert below calls
        // setChecked, which re-enters this method with the reverted value; the model then already
        // matches, so the save does not repeat.
        if (voiceParams.isActive() != isChecked) {
            voiceParams.setActive(isChecked);
            EffectsHost host = this.getEffectsHost();
            // When the host rejects the save, the model and the switch both return to the previous
            // state. With no host, the change stays only in the local item.
            if (host != null && !host.saveVoice(voiceParams)) {
                voiceParams.setActive(!isChecked);
                compoundButton.setChecked(voiceParams.isActive());
            }
        }

        this.updateButtons();
    }

    public EffectEqualizerFragment() {
        // Supplies the value for fxItemLazy by reading the host's selected item at first access.
        final class SelectedFxItemProvider extends Lambda<FxItem> implements Function0<FxItem> {
            SelectedFxItemProvider() {
                super(0);
            }

            @Override
            public final FxItem invoke() {
                EffectsHost host = EffectEqualizerFragment.this.getEffectsHost();
                if (host != null) {
                    FxItem selectedItem = host.getSelectedFxItem();
                    if (selectedItem != null) {
                        return selectedItem;
                    }
                }

                // This surfaces as soon as bindViews2 first calls getFxItem if the host has no
                // selected item.
                throw new RuntimeException("fx not selected for Eq");
            }
        }
        this.fxItemLazy = LazyKt.lazy(new SelectedFxItemProvider());
    }

    /**
     * Holds the factory used to create the fragment.
     */
    public static final class Companion {
        public final BaseFragment newInstance() {
            return new EffectEqualizerFragment();
        }

        public Companion() {
        }

        /**
         * Takes an unused marker argument and delegates to the no-argument constructor; the static
         * companion field is created through it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
