/*
 * Publishes the sections in one LiveData as a RestResource (data beside an error) and keeps a
 * separate loading flag. loadSections runs at most one coroutine on viewModelScope at a time. That
 * coroutine fetches the discovery screen, publishes the result and then clears the flag. Both
 * values are set with setValue, so loadSections must be called on the main thread. The coroutine
 * is cancelled when the ViewModel is cleared.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.discovery.DiscoverySection
import com.zenratra.battleme.v2.model.rest.RestResource
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The sections of the discovery tab ("discovery?screen=DISCOVERY"): loaded when the tab shows
 * (again only when nothing is loaded yet, unless forced) and on pull to refresh. A failed load keeps
 * the sections shown and reports the error.
 */
class DiscoveryViewModel : ViewModel() {

    private val sectionsData = MutableLiveData<RestResource<List<DiscoverySection<*>>>>()
    private val loadingData = MutableLiveData(false)
    private var loadJob: Job? = null

    fun sections(): LiveData<RestResource<List<DiscoverySection<*>>>> = sectionsData

    fun isLoading(): LiveData<Boolean> = loadingData

    /** Loads the sections unless they are loaded already ([force]: load anyway). */
    fun loadSections() = loadSections(false)

    fun loadSections(force: Boolean) {
        // Data already loaded counts as done, even with an error beside it; only force loads
        // again.
        if (!force && sectionsData.value?.data != null) return
        // A call made while a load runs is dropped, even a forced one, so a pull to refresh during
        // a load gets that load's result.
        if (loadJob?.isActive == true) return
        loadingData.value = true
        loadJob = viewModelScope.launch {
            val resource = try {
                val response = WebApiManager.getWebApi().getDiscoveryContentSyncSuspend(DiscoverySection.SCREEN_DISCOVERY)
                RestResource<List<DiscoverySection<*>>>(response.result, null)
            } catch (e: Exception) {
                // sectionsData.value?.data is null when the first load fails, so in that case only
                // the error is published.
                RestResource<List<DiscoverySection<*>>>(sectionsData.value?.data, ApiCallback.errorResponseOf(e))
            }
            sectionsData.value = resource
            // Cleared after the result is set. A failed load clears it too, because the catch
            // turns every Exception into a resource.
            loadingData.value = false
        }
    }

    fun refresh(force: Boolean) = loadSections(force)

    companion object {
        /** Java's default-argument form of loadSections (bit 1 of mask: force takes its default, false). */
        @JvmStatic
        fun `loadSections$default`(viewModel: DiscoveryViewModel, force: Boolean, mask: Int, marker: Any?) =
            viewModel.loadSections(if (mask and 1 != 0) false else force)
    }
}
