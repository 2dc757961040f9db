/*
 * Loads the subcategories of one push settings category as soon as the view model is built and
 * publishes them as a Resource that goes Loading, then Success or error. checkOption sends the new
 * choice to the server and, only after that call returns, rewrites the local list so just the
 * chosen option is selected. It then publishes both the whole list and the changed subcategory.
 * The items field holds the last list the server gave and is the base of every later update.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.section.myactivity.settings.model.PushSettingCategory
import com.zenratra.battleme.v2.model.rest.request.activity.PushSettingUpdateOptionRequest
import com.zenratra.battleme.v2.model.rest.response.activity.PushSettingSubCategoryDto
import kotlinx.coroutines.launch
import com.zenratra.battleme.v2.rest.WebApiManager

/**
 * One push settings category (PushSettingsCategoryFragment), provided by the Koin module PushSettingCategoryModule with
 * the category: its subcategories, each with options of which one is selected; checkOption selects
 * another option on the server.
 */
class PushSettingCategoryViewModel(category: PushSettingCategory.Item) : ViewModel() {
    private val _category = MutableLiveData(category)
    val category: LiveData<PushSettingCategory.Item> = _category

    private val _subCategories = MutableLiveData<Resource<List<PushSettingSubCategoryDto>>>()
    val subCategories: LiveData<Resource<List<PushSettingSubCategoryDto>>> = _subCategories

    private val _optionResult = MutableLiveData<Resource<PushSettingSubCategoryDto>>()
    val optionResult: LiveData<Resource<PushSettingSubCategoryDto>> = _optionResult

    private var items: List<PushSettingSubCategoryDto> = emptyList()

    init {
        viewModelScope.launch {
            _subCategories.value = Resource.Loading()
            try {
                // A null result counts as an empty list, so the screen shows no rows instead of an
                // error.
                items = WebApiManager.getWebApi().getPushSettingsSubCategories(category.itemId).result.orEmpty()
                _subCategories.value = Resource.Success(items)
            } catch (e: Exception) {
                _subCategories.value = Resource.error(e)
            }
        }
    }

    /** Selects the option at [position] of [subCategory]. */
    fun checkOption(subCategory: PushSettingSubCategoryDto, position: Int) {
        val option = subCategory.options.getOrNull(position) ?: return
        // Picking the option that is already selected sends nothing.
        if (option.isSelected) return
        val categoryId = _category.value?.itemId ?: return
        viewModelScope.launch {
            _optionResult.value = Resource.Loading()
            try {
                WebApiManager.getWebApi().updatePushSettingOption(categoryId, subCategory.id, PushSettingUpdateOptionRequest(option.id))
                // Exactly one option ends up selected, the one whose id matches; e.g. options a,
                // b, c with b picked become false, true, false.
                val updated = subCategory.copy(options = subCategory.options.map { it.copy(isSelected = it.id == option.id) })
                items = items.map { if (it.id == subCategory.id) updated else it }
                _subCategories.value = Resource.Success(items)
                _optionResult.value = Resource.Success(updated)
            } catch (e: Exception) {
                // The list is republished unchanged after a failure, so the radio group the user
                // already checked is rebound to the selection the server still has.
                _subCategories.value = Resource.Success(items)
                _optionResult.value = Resource.error(e)
            }
        }
    }
}
