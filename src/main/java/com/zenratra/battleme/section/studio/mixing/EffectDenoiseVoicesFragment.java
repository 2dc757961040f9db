/*
 * Shows the two-voice denoise panel for the effect item the host has selected, so the user can
 * enable each voice, open its settings, apply or remove. The item is taken from the host once and
 * then kept. The switches write each voice's active flag into it, and updateApplyState compares it
 * with the host's stored item of the same preset to set Apply, Remove and the manual-apply
 * warning. Opening settings pushes a child fragment over an edited copy kept in selectedParams.
 * When the child back stack empties, that copy is merged or sent to the host.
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

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.studio.model.FxDenoiseAudacityParams;
import com.zenratra.battleme.section.studio.model.FxDenoiseFftdnParams;
import com.zenratra.battleme.section.studio.model.FxItem;
import com.zenratra.battleme.section.studio.model.EffectType;
import com.zenratra.battleme.section.studio.model.FxVoiceParams;
import com.zenratra.battleme.v2.base.BaseFragment;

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

public final class EffectDenoiseVoicesFragment extends EffectsBaseFragment {

    /**
     * Shared creator whose newInstance returns a fragment with no arguments, since the item is
     * taken from the host instead.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Edited copy of the voice whose settings screen was opened last; read by the back stack
     * listener in setupViews once the child stack is empty.
     */
    public FxVoiceParams selectedParams;
    /**
     * Maps view id to view for _$_findCachedViewById; created on first lookup and emptied in
     * onDestroyView.
     */
    public HashMap findViewCache;
    public final Lazy fxItem;

    public EffectDenoiseVoicesFragment() {
        Lazy lazy;
        // Resolved on the first getFxItem call and kept from then on, so a later change of the
        // host's selection does not reach this fragment; with no host or no selected item that
        // first call throws RuntimeException.
        lazy = LazyKt.lazy(new Function0<FxItem>() {
            @Override
            public final FxItem invoke() {
                EffectsHost host = EffectDenoiseVoicesFragment.this.getEffectsHost();
                FxItem fxItem;
                if (host != null) {
                    fxItem = host.getSelectedFxItem();
                } else {
                    fxItem = null;
                }
                if (fxItem == null) {
                    throw new RuntimeException("fx not selected for VoiceDuration");
                }
                return fxItem;
            }
        });
        this.fxItem = lazy;
    }

    /**
     * Every method here goes through this getter, so the first call only succeeds once a host with
     * a selected item is reachable.
     */
    public final FxItem getFxItem() {
        return (FxItem) this.fxItem.getValue();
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
        setupViews();
    }

    @Override
    public boolean popInnerFragment(boolean byBack) {
        // A back press returns the base result unchanged; the unsaved-changes check only runs for
        // other pops that the base class did not handle.
        boolean handled = super.popInnerFragment(byBack);
        if (byBack) {
            return handled;
        }
        if (!handled) {
            TextView tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
            // Apply is enabled only while local settings differ from the host's, so the dialog
            // only appears with changes pending; on confirm the host applies the whole item.
            if (tvApply.isEnabled() && DialogHelper.showConfirm(getLifecycleActivity(), StudioDialogType.STUDIO_EFFECT_NOT_APPLIED, false, new ConfirmCallback() {
                @Override
                public void onConfirm(boolean checked) {
                    EffectsHost host = EffectDenoiseVoicesFragment.this.getEffectsHost();
                    if (host != null) {
                        host.applyFxItem(true, false);
                    }
                }
            })) {
                // Reported as handled, so the caller does not carry on with the pop.
                return true;
            }
            return handled;
        }
        return handled;
    }

    public final void applyVoices(boolean removeFx) {
        EffectsHost host = getEffectsHost();
        // With no host the count falls back to 1, so only the first voice is sent.
        int voiceCount = host != null ? host.getVoiceCount() : 1;
        EffectsHost host2 = getEffectsHost();
        if (host2 != null) {
            Object firstVoice = getFxItem().getVoicesParams().get(0);
            // Applying passes true, false, false for each voice, while removeVoices passes false,
            // true, false to the same call.
            host2.applyVoice((FxVoiceParams)firstVoice, true, false, false);
        }

        // The second entry is only sent when the host reports at least two voices.
        if (voiceCount > 1) {
            EffectsHost host3 = getEffectsHost();
            if (host3 != null) {
                Object secondVoice = getFxItem().getVoicesParams().get(1);
                host3.applyVoice((FxVoiceParams)secondVoice, true, false, false);
            }
        }

        // With removeFx true the host applies the whole item; otherwise only the button states are
        // refreshed, which is what callers here get through applyVoices$default.
        if (removeFx) {
            EffectsHost finishHost = getEffectsHost();
            if (finishHost != null) {
                finishHost.applyFxItem(true, false);
            }
        } else {
            updateApplyState();
        }
    }

    public final void removeVoices(boolean removeFx) {
        EffectsHost host = getEffectsHost();
        int voiceCount = host != null ? host.getVoiceCount() : 1;
        EffectsHost host2 = getEffectsHost();
        if (host2 != null) {
            Object firstVoice = getFxItem().getVoicesParams().get(0);
            host2.applyVoice((FxVoiceParams)firstVoice, false, true, false);
        }

        // Unchecking fires the switch listener, which marks the voice inactive through
        // onVoiceEnabledChanged and refreshes the buttons; a switch that is already off does not
        // fire.
        Switch switchEnableVoiceOne = (Switch) _$_findCachedViewById(R.id.switchEnableVoiceOne);
        switchEnableVoiceOne.setChecked(false);
        if (voiceCount > 1) {
            EffectsHost host3 = getEffectsHost();
            if (host3 != null) {
                Object secondVoice = getFxItem().getVoicesParams().get(1);
                host3.applyVoice((FxVoiceParams)secondVoice, false, true, false);
            }

            // Only touched when a second voice exists, so on a single-voice track the second entry
            // keeps its active flag.
            Switch switchEnableVoiceTwo = (Switch) _$_findCachedViewById(R.id.switchEnableVoiceTwo);
            switchEnableVoiceTwo.setChecked(false);
        }

        if (removeFx) {
            EffectsHost finishHost = getEffectsHost();
            if (finishHost != null) {
                finishHost.applyFxItem(true, false);
            }
        } else {
            updateApplyState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is not attached here; the container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_effect_denoise_voices, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the cache is emptied and the next
        // view looks its ids up again.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Any push or pop of a child fragment, such as the settings screen, re-evaluates Apply and
        // Remove.
        childFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                EffectDenoiseVoicesFragment.this.updateApplyState();
            }
        });
        setupViews();
    }

    public final void openVoiceSettings(int voiceIndex) {
        Object voice = getFxItem().getVoicesParams().get(voiceIndex);
        FxVoiceParams voiceParams = (FxVoiceParams)voice;
        // The flag is set before the switch is checked, so the switch listener finds it already
        // true and returns early in onVoiceEnabledChanged.
        voiceParams.setActive(true);
        Switch switchEnableVoice = (Switch) _$_findCachedViewById(voiceIndex == 0 ? R.id.switchEnableVoiceOne : R.id.switchEnableVoiceTwo);
        switchEnableVoice.setChecked(true);
        EffectType preset = voiceParams.getFxPreset();
        FxVoiceParams copy;
        // Only the two denoise presets have a settings params type; any other preset throws
        // IllegalArgumentException after the voice has already been marked active.
        switch (preset) {
            case DENOISE_FFTDN:
                // The new params object carries the voice index, which the back stack listener
                // uses to find the matching entry again.
                copy = (FxVoiceParams)(new FxDenoiseFftdnParams(voiceIndex));
                break;
            case DENOISE_AUDACITY:
                copy = (FxVoiceParams)(new FxDenoiseAudacityParams(voiceIndex));
                break;
            default:
                StringBuilder message = new StringBuilder();
                message.append("Unknown voice params for Settings: ");
                message.append(voiceParams.getFxPreset());
                throw new IllegalArgumentException(message.toString());
        }

        // Settings are edited on a copy; it is taken over when the settings screen closes
        copy = copy.copyFrom(voiceParams);
        EffectSettingsFragment.Companion settingsFactory = EffectSettingsFragment.Companion;
        BaseFragment mainFragment = settingsFactory.newInstance(copy);
        // The back stack tag is the simple class name, read from a second instance built with the
        // same copy; the instance that is added is a separate one.
        addInnerFragment(settingsFactory.newInstance(copy), R.id.flContainer, mainFragment.getClass().getSimpleName());
        // Kept so the back stack listener in setupViews can merge the edits when the child stack
        // empties.
        this.selectedParams = copy;
    }

    public final void onVoiceEnabledChanged(CompoundButton compoundButton, int voiceIndex, boolean isChecked) {
        Object voice = getFxItem().getVoicesParams().get(voiceIndex);
        FxVoiceParams voiceParams = (FxVoiceParams)voice;
        // Skips the update when the flag already matches, for example after openVoiceSettings has
        // set it to true before checking the switch.
        if (voiceParams.isActive() == isChecked) {
            return;
        }
        voiceParams.setActive(isChecked);
        updateApplyState();
    }

    public final void setupViews() {
        TextView tvDescription = (TextView) _$_findCachedViewById(R.id.tvDescription);
        tvDescription.setText(getFxItem().getPreset().getValues());
        TextView tvRemove = (TextView) _$_findCachedViewById(R.id.tvRemove);
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectsHost host = EffectDenoiseVoicesFragment.this.getEffectsHost();
                boolean multiVoice;
                // A missing host counts as one voice.
                if ((host != null ? host.getVoiceCount() : 1) > 1) {
                    multiVoice = true;
                } else {
                    multiVoice = false;
                }
                // The warning is only offered when a second voice exists and both voices are
                // active; for example, with two voices where only the first is on, removal runs at
                // once.
                if (multiVoice && ((FxVoiceParams)EffectDenoiseVoicesFragment.this.getFxItem().getVoicesParams().get(0)).isActive() && ((FxVoiceParams)EffectDenoiseVoicesFragment.this.getFxItem().getVoicesParams().get(1)).isActive()) {
                    // When showConfirm returns true, removal waits for the confirm callback; when
                    // it returns false, execution falls through and removes directly.
                    if (DialogHelper.showConfirm(EffectDenoiseVoicesFragment.this.getLifecycleActivity(), StudioDialogType.STUDIO_EFFECT_REMOVE_WARN, false, new ConfirmCallback() {
                        @Override
                        public void onConfirm(boolean checked) {
                            removeVoices$default(EffectDenoiseVoicesFragment.this, false, 1, (Object)null);
                        }
                    })) {
                        return;
                    }
                }

                // Also reached with one voice, or when either voice is off.
                removeVoices$default(EffectDenoiseVoicesFragment.this, false, 1, (Object)null);
            }
        });
        TextView tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                applyVoices$default(EffectDenoiseVoicesFragment.this, false, 1, (Object)null);
            }
        });

        Switch switchEnableVoiceOne = (Switch) _$_findCachedViewById(R.id.switchEnableVoiceOne);
        // The switch is set before its listener is attached, so loading the state does not call
        // onVoiceEnabledChanged.
        switchEnableVoiceOne.setChecked(((FxVoiceParams)getFxItem().getVoicesParams().get(0)).isActive());
        ((Switch) _$_findCachedViewById(R.id.switchEnableVoiceOne)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EffectDenoiseVoicesFragment fragment = EffectDenoiseVoicesFragment.this;
                fragment.onVoiceEnabledChanged(compoundButton, 0, isChecked);
            }
        });
        TextView tvVoiceOne = (TextView) _$_findCachedViewById(R.id.tvVoiceOne);
        // Tapping the voice row acts as a tap on its settings label, which opens
        // openVoiceSettings(0).
        tvVoiceOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView tvSettingsVoiceOne = (TextView) _$_findCachedViewById(R.id.tvSettingsVoiceOne);
                tvSettingsVoiceOne.performClick();
            }
        });

        Switch switchEnableVoiceTwo = (Switch) _$_findCachedViewById(R.id.switchEnableVoiceTwo);
        // Entry 1 is read here whatever the voice count, so the item's voice list needs at least
        // two entries.
        switchEnableVoiceTwo.setChecked(((FxVoiceParams)getFxItem().getVoicesParams().get(1)).isActive());
        ((Switch) _$_findCachedViewById(R.id.switchEnableVoiceTwo)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EffectDenoiseVoicesFragment fragment = EffectDenoiseVoicesFragment.this;
                fragment.onVoiceEnabledChanged(compoundButton, 1, isChecked);
            }
        });
        TextView tvVoiceTwo = (TextView) _$_findCachedViewById(R.id.tvVoiceTwo);
        tvVoiceTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView tvSettingsVoiceTwo = (TextView) _$_findCachedViewById(R.id.tvSettingsVoiceTwo);
                tvSettingsVoiceTwo.performClick();
            }
        });
        TextView tvSettingsVoiceOne = (TextView) _$_findCachedViewById(R.id.tvSettingsVoiceOne);
        tvSettingsVoiceOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectDenoiseVoicesFragment.this.openVoiceSettings(0);
            }
        });
        TextView tvSettingsVoiceTwo = (TextView) _$_findCachedViewById(R.id.tvSettingsVoiceTwo);
        tvSettingsVoiceTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EffectDenoiseVoicesFragment.this.openVoiceSettings(1);
            }
        });
        EffectsHost host = getEffectsHost();
        int voiceCount = host != null ? host.getVoiceCount() : 1;
        ConstraintLayout containerParamsVoiceOne = (ConstraintLayout) _$_findCachedViewById(R.id.containerParamsVoiceOne);
        // Example: a count of 0 hides both containers, 1 shows only the first, and 2 or more shows
        // both.
        containerParamsVoiceOne.setVisibility(voiceCount > 0 ? View.VISIBLE : View.GONE);
        ConstraintLayout containerParamsVoiceTwo = (ConstraintLayout) _$_findCachedViewById(R.id.containerParamsVoiceTwo);
        containerParamsVoiceTwo.setVisibility(voiceCount > 1 ? View.VISIBLE : View.GONE);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // When the settings screen is closed, the edited copy is taken over or sent to the host
        childFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                FragmentManager fragmentManager = EffectDenoiseVoicesFragment.this.getChildFragmentManager();
                // Pushing the settings screen also fires this listener, but with one entry on the
                // stack nothing happens; only the pop back to an empty stack is handled.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    FxVoiceParams selectedCopy = EffectDenoiseVoicesFragment.this.selectedParams;
                    if (selectedCopy != null) {
                        EffectsHost host = EffectDenoiseVoicesFragment.this.getEffectsHost();
                        FxItem fxItem;
                        if (host != null) {
                            // The host's stored item for the same preset, looked up fresh;
                            // getOrNull below gives null when it has no entry at the copy's index.
                            fxItem = host.findFxItem(EffectDenoiseVoicesFragment.this.getFxItem().getPreset());
                        } else {
                            fxItem = null;
                        }

                        FxVoiceParams currParams = null;
                        if (fxItem != null) {
                            ArrayList<FxVoiceParams> voicesParams = fxItem.getVoicesParams();
                            if (voicesParams != null) {
                                currParams = (FxVoiceParams)CollectionsKt.getOrNull(voicesParams, selectedCopy.getIndex());
                            }
                        }

                        // When the edited copy equals the host's stored voice, it is copied into
                        // the local item at the same index; otherwise the host receives the local
                        // item's entry at that index through setVoice.
                        if (selectedCopy.isSameAs(currParams)) {
                            Object voice = EffectDenoiseVoicesFragment.this.getFxItem().getVoicesParams().get(selectedCopy.getIndex());
                            ((FxVoiceParams)voice).copyFrom(selectedCopy);
                        } else {
                            EffectsHost host2 = EffectDenoiseVoicesFragment.this.getEffectsHost();
                            if (host2 != null) {
                                Object voice = EffectDenoiseVoicesFragment.this.getFxItem().getVoicesParams().get(selectedCopy.getIndex());
                                host2.setVoice((FxVoiceParams)voice);
                            }
                        }

                        // Refreshed in both branches, since the local item may now match the host
                        // or differ from it.
                        EffectDenoiseVoicesFragment.this.updateApplyState();
                    }
                }
            }
        });
        updateApplyState();
    }

    public final void updateApplyState() {
        EffectsHost host = getEffectsHost();
        FxItem currFxItem = null;
        if (host != null) {
            // With no host or no stored item, currFxItem stays null and isSameSettings is given
            // null.
            currFxItem = host.findFxItem(getFxItem().getPreset());
        }

        TextView tvApply = (TextView) _$_findCachedViewById(R.id.tvApply);
        // Apply is enabled only while the local item's settings differ from the host's stored
        // ones.
        tvApply.setEnabled(!getFxItem().isSameSettings(currFxItem));

        TextView tvRemove = (TextView) _$_findCachedViewById(R.id.tvRemove);
        // Remove is enabled while the local item reports an enabled voice.
        tvRemove.setEnabled(getFxItem().hasEnabledVoice());

        TextView tvManualApplyWarn = (TextView) _$_findCachedViewById(R.id.tvManualApplyWarn);
        // The warning stays visible unless both buttons are disabled; for example, Apply off and
        // Remove on still shows it.
        boolean showWarn = true;

        TextView removeView = (TextView) _$_findCachedViewById(R.id.tvRemove);
        if (!removeView.isEnabled()) {
            TextView applyView = (TextView) _$_findCachedViewById(R.id.tvApply);
            if (!applyView.isEnabled()) {
                showWarn = false;
            }
        }

        tvManualApplyWarn.setVisibility(showWarn ? View.VISIBLE : View.GONE);
    }

    public View _$_findCachedViewById(int viewId) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        // A null entry, whether never stored or stored after a failed findViewById, triggers a new
        // search while a view exists.
        View viewById = (View) this.findViewCache.get(viewId);

        if (viewById == null) {
            View view = this.getView();
            if (view == null) {
                // Before onCreateView or after onDestroyView there is no view, so the lookup
                // yields null and nothing is cached.
                return null;
            }

            viewById = view.findViewById(viewId);
            this.findViewCache.put(viewId, viewById);
        }

        return viewById;
    }

    // Bit 0 of mask selects the default removeFx = false
    public static void applyVoices$default(EffectDenoiseVoicesFragment fragment, boolean removeFx, int mask, Object marker) {
        if ((mask & 1) != 0) {
            removeFx = false;
        }

        // Callers in this file pass mask 1, so they always get removeFx false.
        fragment.applyVoices(removeFx);
    }

    // Bit 0 of mask selects the default removeFx = false
    public static void removeVoices$default(EffectDenoiseVoicesFragment fragment, boolean removeFx, int mask, Object marker) {
        if ((mask & 1) != 0) {
            removeFx = false;
        }

        fragment.removeVoices(removeFx);
    }

    public static final class Factory {
        public final BaseFragment newInstance() {
            return (BaseFragment)(new EffectDenoiseVoicesFragment());
        }

        public Factory() {
        }

        /**
         * Delegates to the no-argument constructor; the marker is ignored and only serves to build
         * the static factory.
         */
        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
