/*
 * Shows push-notification setting categories from a view model and lets the user open a
 * subcategory, pause notifications through a bottom-sheet picker, or jump to the system
 * notification settings. onViewCreated sets up the RecyclerView and observes two view-model
 * streams, categories and updateState, which both show and hide progress and toast error messages.
 * Settings are refreshed whenever the page's visibility changes. When isEnabled is false, an
 * overlay blocks clicks on every row below the first. A chosen pause duration reaches
 * updatePauseDuration in milliseconds, or -1 when nothing is chosen.
 */
package com.zenratra.battleme.section.myactivity.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenratra.battleme.R
import com.zenratra.battleme.databinding.PushSettingsCategoriesFragmentBinding
import com.zenratra.battleme.databinding.PushSettingsPauseDurationBinding
import com.zenratra.battleme.databinding.PushSettingsPauseIntervalItemBinding
import com.zenratra.battleme.section.myactivity.settings.model.PushSettingCategory
import com.zenratra.battleme.section.myactivity.settings.subcategory.PushSettingsCategoryFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.PushSettingsAdapter
import unnamed.PushSettingsViewModel
import unnamed.Resource
import com.zenratra.battleme.util.StringUtil
import unnamed.ToastHelper
import by.kirich1409.viewbindingdelegate.viewBinding

class PushSettingsFragment : BaseFragment(R.layout.push_settings_categories_fragment) {

    companion object {
        fun newInstance() = PushSettingsFragment()
    }

    private val binding by viewBinding(PushSettingsCategoriesFragmentBinding::bind)
    /**
     * Lazy, so one adapter lives for the whole fragment instance, and every row click is routed to
     * onItemClicked.
     */
    private val adapter: PushSettingsAdapter by lazy { PushSettingsAdapter(this::onItemClicked) }
    private val viewModel: PushSettingsViewModel by viewModel()

    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        // Runs for both true and false values of visible, since the flag is not checked.
        viewModel.refreshSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(binding)
        observeViewModel()
    }

    private fun setupRecyclerView(binding: PushSettingsCategoriesFragmentBinding) {
        binding.rvItems.layoutManager = LinearLayoutManager(context)
        binding.rvItems.adapter = adapter
    }

    /**
     * run makes the view model the receiver, so categories and updateState are its streams, and
     * both observers are tied to the view lifecycle rather than the fragment's.
     */
    private fun observeViewModel() = viewModel.run {
        categories.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> {
                    hideProgress()
                    submitCategories(resource.data)
                }
                is Resource.Error -> {
                    hideProgress()
                    ToastHelper.showToast(resource.message)
                }
                is Resource.Loading -> showProgress()
            }
        }
        // An update result only toggles progress and reports errors; the list is refreshed only
        // through the categories stream.
        updateState.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> hideProgress()
                is Resource.Error -> {
                    hideProgress()
                    ToastHelper.showToast(resource.message)
                }
                is Resource.Loading -> showProgress()
            }
        }
    }

    private fun submitCategories(list: List<PushSettingCategory>) {
        adapter.submit(list) {
            // The strict comparison with false means a null isEnabled is treated as enabled, which
            // hides the overlay.
            if (viewModel.isEnabled.value == false) {
                if (binding.rvItems.childCount > 0) {
                    // Keep the first row clickable, cover the rest with the overlay
                    (binding.containerClickOverlay.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        val riskyView = binding.rvItems.getChildAt(0)
                        // The overlay's top margin becomes the first child's height; a 120px first
                        // row leaves its top 120px clear. With no children laid out, the margins
                        // stay unchanged but the overlay is still shown.
                        setMargins(leftMargin, riskyView.height, rightMargin, bottomMargin)
                    }
                }
                binding.containerClickOverlay.visibility = View.VISIBLE
            } else {
                binding.containerClickOverlay.visibility = View.GONE
            }
        }
    }

    private fun onItemClicked(category: PushSettingCategory) {
        when (category) {
            is PushSettingCategory.Item -> {
                // Adds the subcategory page into this layout's container and pushes it on the back
                // stack, so Back removes it; the commit is allowed even after state has been
                // saved.
                parentFragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, R.anim.slide_out_to_right, android.R.anim.fade_in, R.anim.slide_out_to_right)
                        .add(binding.containerSubCategory.id, PushSettingsCategoryFragment.companion.newInstance(category))
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
            }
            is PushSettingCategory.Toggle -> {
                when {
                    // A checked toggle sends -1 at once; an unchecked one waits for the picker.
                    category.isChecked() -> viewModel.updatePauseDuration(-1)
                    else -> showPauseDurationDialog { viewModel.updatePauseDuration(it) }
                }
            }
            is PushSettingCategory.Info -> BattleMeIntent.openAppNotificationSettings(requireContext())
        }
    }

    private fun showPauseDurationDialog(onSelected: (duration: Long) -> Unit) {
        // Pairs of duration in milliseconds with a plural label, e.g. 15 minutes becomes 900000 ms
        // with the count 15.
        val durations = listOf(
            TimeUnit.MINUTES.toMillis(15) to StringUtil.getQuantityString(R.plurals.minutes_count_template, 15),
            TimeUnit.HOURS.toMillis(1) to StringUtil.getQuantityString(R.plurals.hours_count_template, 1),
            TimeUnit.HOURS.toMillis(2) to StringUtil.getQuantityString(R.plurals.hours_count_template, 2),
            TimeUnit.HOURS.toMillis(4) to StringUtil.getQuantityString(R.plurals.hours_count_template, 4),
            TimeUnit.HOURS.toMillis(8) to StringUtil.getQuantityString(R.plurals.hours_count_template, 8)
        )
        val dialog = BottomSheetDialog(requireContext(), R.style.DialogFromBottomTheme)
        val inflater = LayoutInflater.from(context)
        val binding = PushSettingsPauseDurationBinding.inflate(inflater)
        durations.forEach {
            val itemBinding = PushSettingsPauseIntervalItemBinding.inflate(inflater, binding.radioGroupItems, false)

            itemBinding.root.apply {
                text = it.second
                // The millisecond value is kept as a Long tag, which getCheckedDuration reads
                // back.
                tag = it.first
                binding.radioGroupItems.addView(this)
            }
        }

        // Checking any option closes the sheet, and the dismiss listener then reports that option.
        binding.radioGroupItems.setOnCheckedChangeListener { _, _ -> dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(binding.root)
        dialog.setOnDismissListener { onSelected(binding.radioGroupItems.getCheckedDuration()) }
        // Back or an outside touch cancels the sheet, reporting -1 here.
        dialog.setOnCancelListener { onSelected(-1) }
        dialog.show()
    }

    private fun RadioGroup.getCheckedDuration(): Long {
        // -1 means no button is checked; otherwise the tag is cast back to the Long stored when
        // the button was built.
        return if (checkedRadioButtonId != -1) {
            findViewById<View>(checkedRadioButtonId).tag as Long
        } else {
            -1
        }
    }
}
