/*
 * Sound-effect form of the ad suggestion dialog: it inflates the autotune layout into the base
 * stub, shows the names of the effects passed in the arguments, and wires close, watch-ad and
 * use-effect buttons. Use-effect sends the extra code 3, which OnAutotuneActionSelectedListener
 * turns into onEffectSelected before the base routing of codes 0 to 2.
 */
package com.zenratra.battleme.presentation.feature.ads

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.base.dialog.SuggestAdForFeatureBottomDialogFragment
import com.zenratra.battleme.presentation.feature.studio.model.FxItem
import unnamed.DialogHelper
import unnamed.LayoutSuggestAdForAutotuneBinding
import unnamed.StringResources
import unnamed.SuggestAdSource

class SuggestAdForSoundEffectBottomDialogFragment :
    SuggestAdForFeatureBottomDialogFragment<LayoutSuggestAdForAutotuneBinding>() {

    override val adPlacement: SuggestAdSource = SuggestAdSource.PREMIUM_EFFECT

    override fun getLayoutRes(): Int {
        return R.layout.layout_suggest_ad_for_autotune
    }

    override fun createBinding(rootView: View): LayoutSuggestAdForAutotuneBinding =
        LayoutSuggestAdForAutotuneBinding.bind(rootView)

    override fun bindViews() {
        binding.btnClose.setOnClickListener { finishWithFailure() }
        binding.btnWatchAd.setOnClickListener { showAd() }

        arguments?.run {
            // Entries that are not FxItem are dropped, and titles are joined with the default ", "
            // separator, so effects titled A and B show "A, B". Without the array, the text view
            // keeps its layout text.
            getParcelableArray("ARG_EFFECTS")?.apply {
                val effectsName = filterIsInstance<FxItem>()
                    .joinToString { StringResources.getString(it.effect.title) }
                binding.tvEffectName.text = effectsName
            }
        }

        binding.btnUseEffect.setOnClickListener {
            // Code 3 is sent and the dialog closes with dismiss, not dismissAllowingStateLoss.
            selectionReceiver?.let { sendResult(it, 3) }
            dismiss()
        }
    }

    open class OnAutotuneActionSelectedListener :
        SuggestAdForFeatureBottomDialogFragment.OnActionSelectedListener() {
        /**
         * Made final so subclasses cannot skip the code 3 check. Code 3 reaches onEffectSelected,
         * and the base call then ignores it because it handles only 0, 1 and 2.
         */
        final override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            if (resultCode == 3) {
                onEffectSelected()
            }
            super.onReceiveResult(resultCode, resultData)
        }

        protected open fun onEffectSelected() {}

        companion object
    }

    companion object {
        fun launch(
            fragmentManager: FragmentManager,
            effects: Array<FxItem>,
            listener: OnAutotuneActionSelectedListener?
        ) {
            // Always builds a fresh instance and a new Bundle, unlike the base launch, which can
            // reuse caller args.
            SuggestAdForSoundEffectBottomDialogFragment().apply {
                arguments = Bundle()
                    .apply {
                        putParcelable("ARG_SELECTION_RECEIVER", listener)
                        putParcelableArray("ARG_EFFECTS", effects as Array<Parcelable>)
                    }
            }.also { DialogHelper.showDialog(fragmentManager, it) }
        }
    }

}
