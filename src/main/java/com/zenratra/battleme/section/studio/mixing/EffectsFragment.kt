/*
 * Shows the studio's effects as a horizontal row of tiles and opens a settings screen for one
 * effect in an inner container. onViewCreated sizes the row, connects the adapter to applyEffect
 * and to the host's current item, and listens to the child back stack. effectsHost supplies the
 * items, and this fragment asks it to apply or select them. A tapped tile either applies its first
 * voice params at once or is selected and opens a screen named after its preset. When that screen
 * closes, the tile is checked against the host's current item and the tiles are refreshed.
 */
package com.zenratra.battleme.section.studio.mixing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.studio.model.EffectType
import com.zenratra.battleme.section.studio.model.FxItem
import com.zenratra.battleme.v2.model.Onboarding
import unnamed.AndroidUtils
import unnamed.EffectsHorizontalAdapter
import unnamed.OnboardingManager
import unnamed.ResourceHelper
import unnamed.Session

class EffectsFragment : EffectsBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val itemWidth = AndroidUtils.getDimen(R.dimen.studio_effect_item_width)
        val marginXLarge = AndroidUtils.getDimen(R.dimen.margin_xlarge)
        // The whole-tile count comes from integer division of remWidth by itemWidth, and freeSpace
        // is what is left over.
        val remWidth = AndroidUtils.getScreenSize().first - marginXLarge
        val freeSpace = remWidth % itemWidth
        val freeSpaceRatio = freeSpace.toFloat() / itemWidth
        // A leftover under 0.1 or over 0.8 of a tile resizes the width so that 0.1 or 0.8 of a
        // tile is left. For example, remWidth 1000 and itemWidth 100 give ratio 0 and 1000 / 10.1
        // ≈ 99.0. remWidth 1090 gives ratio 0.9 and 1090 / 10.8 ≈ 100.9.
        val targetWidth: Double = when {
            freeSpaceRatio < 0.1 -> remWidth.toDouble() / ((remWidth / itemWidth) + 0.1)
            freeSpaceRatio > 0.8 -> remWidth.toDouble() / ((remWidth / itemWidth) + 0.8)
            else -> itemWidth.toDouble()
        }
        // Capped at 1.5 tiles, and used here only for the row height: tile plus title strip.
        val maxWidth: Float = minOf(targetWidth.toFloat(), itemWidth * 1.5f)

        view.findViewById<RecyclerView>(R.id.rvEffectsTiles).layoutParams.height =
                maxWidth.toInt() + AndroidUtils.getDimen(R.dimen.studio_effect_item_title_height)

        val activity = lifecycleActivity ?: return

        view.findViewById<RecyclerView>(R.id.rvEffectsTiles).layoutManager = LinearLayoutManagerWrapper(activity,
                RecyclerView.HORIZONTAL, false)

        val fxItems = effectsHost?.fxItems ?: return
        // Tile taps go to applyEffect, and the adapter reads the selection from the host's current
        // item.
        view.findViewById<RecyclerView>(R.id.rvEffectsTiles).adapter = EffectsHorizontalAdapter(fxItems).apply {
            onTileSelectedListener = object : EffectsHorizontalAdapter.OnTileSelectedListener {
                override fun onTileSelected(fx: FxItem, fromAutoSelection: Boolean) {
                    this@EffectsFragment.applyEffect(fx, fromAutoSelection)
                }
            }
            selectedItemProvider = object : EffectsHorizontalAdapter.SelectedItemProvider {
                override fun getSelectedItem(): FxItem? {
                    return this@EffectsFragment.effectsHost?.currentItem
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.rvEffectsTiles).addItemDecoration(ItemSpacingDecoration(marginXLarge))

        (view.findViewById<RecyclerView>(R.id.rvEffectsTiles).adapter as EffectsHorizontalAdapter).setSelectedPosition(0)

        // Preset the latency fix params from the session latency
        if (Session.isLatencyFixEnabled) view.findViewById<RecyclerView>(R.id.rvEffectsTiles).post {
            // Runs after the row is laid out. Only a LATENCY_FIX preset in the first slot gets
            // each voice's first param set to the session latency divided by 1000 (250 gives
            // 0.25). The tile is then redrawn.
            val fxItem = effectsHost?.fxItems?.getOrNull(0)
            if (fxItem != null && fxItem.preset == EffectType.LATENCY_FIX) {
                for (i in 0 until (effectsHost?.getVoiceCount() ?: 0)) {
                    fxItem.voicesParams[i].setValue(0, Session.latency.toFloat() / 1000)
                    effectsHost?.applyVoiceRange(fxItem.voicesParams[i], 0)
                }

                requireView().findViewById<RecyclerView>(R.id.rvEffectsTiles).adapter?.notifyItemChanged(0)
            }
        }

        childFragmentManager.addOnBackStackChangedListener {
            // An empty stack means the inner effect screen has closed.
            if (childFragmentManager.backStackEntryCount == 0) {
                activityTitle = ResourceHelper.getString(R.string.title_mix)

                val selectedItem = (requireView().findViewById<RecyclerView>(R.id.rvEffectsTiles).adapter as EffectsHorizontalAdapter).selectedItem
                val currentVoicesParams0 = effectsHost?.currentItem?.voicesParams?.getOrNull(0)
                val currentVoicesParams1 = effectsHost?.currentItem?.voicesParams?.getOrNull(1)

                // && binds tighter than ||, so a voice counts only if it is active and its params
                // differ from the current item's. The check reads voicesParams[0] and [1], so the
                // selected item needs two entries.
                if (selectedItem.voicesParams[0].isActive && !selectedItem.voicesParams[0].isSameAs(currentVoicesParams0) ||
                        selectedItem.voicesParams[1].isActive && !selectedItem.voicesParams[1].isSameAs(currentVoicesParams1)) {
                    effectsHost?.selectItem(selectedItem, false)
                } else {
                    // When nothing active changed, inactive voices are reset, and the tile is
                    // reselected only if the current item still has an enabled voice.
                    if (!selectedItem.voicesParams[0].isActive) selectedItem.voicesParams[0].reset()
                    if (!selectedItem.voicesParams[1].isActive) selectedItem.voicesParams[1].reset()

                    if (effectsHost?.currentItem?.hasEnabledVoice() == true) effectsHost?.selectItem(selectedItem, false)
                }

                onInnerFragmentReady()
            } else {
                // Entry 0 is the bottom of the stack. valueOf throws if its name is not an
                // EffectType constant, and showEffectScreen uses preset.name as that name.
                val lastEffectName = childFragmentManager.getBackStackEntryAt(0).name
                if (lastEffectName != null) {
                    activityTitle = EffectType.valueOf(lastEffectName).let { ResourceHelper.getString(it.titleResId) }
                }
            }
        }
    }

    override fun onInnerFragmentReady() {
        refreshAdapter()
    }

    fun refreshAdapter() {
        (requireView().findViewById<RecyclerView>(R.id.rvEffectsTiles).adapter as EffectsHorizontalAdapter).refresh()
    }

    private fun applyEffect(fxItem: FxItem, fromAutoSelection: Boolean) {
        requireView().findViewById<TextView>(R.id.tvDescription).text = fxItem.preset.description

        // No current item yet
        if (effectsHost?.currentItem == null) {
            // With nothing selected yet, the tile becomes the current item and no settings screen
            // opens.
            effectsHost?.selectItem(fxItem)
            refreshAdapter()
            return
        }

        // Try to apply the effect's first voice params directly
        if (fxItem.preset != EffectType.LATENCY_FIX
            && effectsHost?.applyVoiceParams(fxItem.voicesParams[0], true) == true
        ) {
            // A non-latency effect whose first voice params the host accepts is applied in place,
            // with no settings screen.
            return
        }

        // Otherwise show settings screen
        effectsHost?.selectItem(fxItem)
        refreshAdapter()
        showEffectScreen(fxItem)

        // Show tip
        when (fxItem.preset) {
            // Only AUTO_TUNE_SIMPLE shows an onboarding tip.
            EffectType.AUTO_TUNE_SIMPLE -> OnboardingManager.showTask(lifecycleActivity?.supportFragmentManager,
                Onboarding.Task.NEW_CHECK_AUTO_TUNE, false)
            else -> {
            }
        }
    }

    private fun showEffectScreen(fxItem: FxItem) {
        // Both denoise presets share one screen. Any preset not listed opens the
        // voices-and-duration screen.
        val effectFragment = when (fxItem.preset) {
            EffectType.LATENCY_FIX -> EffectLatencyFixFragment.newInstance()
            EffectType.EQ -> EffectEqualizerFragment.Companion().newInstance()
            EffectType.CROP -> EffectCropFragment.create()
            EffectType.DENOISE_AUDACITY -> EffectDenoiseVoicesFragment.factory.newInstance()
            EffectType.DENOISE_FFTDN -> EffectDenoiseVoicesFragment.factory.newInstance()
            else -> EffectVoicesAndDurationFragment.createInstance()
        }

        // The preset name is what the back stack listener later reads back as an EffectType.
        addInnerFragment(effectFragment, R.id.containerInner, fxItem.preset.name)
    }

    fun selectPreset(preset: EffectType) {
        // Before the fragment is attached there is no view, and a missing or different adapter
        // makes the safe cast a no-op.
        if (!isAdded) return
        (requireView().findViewById<RecyclerView>(R.id.rvEffectsTiles).adapter as? EffectsHorizontalAdapter)?.preset = preset
    }

    /** The effect restored with the mixing screen is shown selected again. */
    fun selectEffect(preset: EffectType?) {
        // A null preset leaves the selection unchanged.
        preset?.let { selectPreset(it) }
    }

    fun applyTimeOffset(timeOffset: Long) {
        // Every item gets the same timestamp. An empty or missing list changes nothing.
        effectsHost?.fxItems?.forEach {
            it.timestamp = timeOffset
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The result of super is discarded, and the layout is inflated without attaching it to the
        // container.
        return inflater.inflate(R.layout.fragment_effects, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The recording quality item shows only for users who are not masterclass users and while
        // no inner effect screen is open.
        val isLeafFragment = childFragmentManager.backStackEntryCount == 0
        menu.findItem(R.id.action_recording_quality)?.isVisible = Session.getUser().isMasterclass.not() && isLeafFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
