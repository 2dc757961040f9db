/*
 * Turns an incoming deeplink into one the app can open. openDeeplink resolves it through
 * DeepLinkHelper and fetches the matching ShareItem from ShareRepository. updateDeeplinkFromItem
 * then maps the item's type to a deeplink string and publishes it through the deeplink LiveData.
 */
package com.zenratra.battleme.presentation.feature.main.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zenratra.battleme.v2.model.ShareItem
import com.zenratra.battleme.v2.model.ShareItemType
import com.zenratra.battleme.presentation.base.BaseViewModel
import kotlinx.coroutines.launch
import unnamed.DeepLinkHelper
import unnamed.NetworkUtil
import unnamed.Resource
import unnamed.ShareRepository
import unnamed.SingleLiveEvent

class DeeplinkViewModel(
    private val shareRepository: ShareRepository,
    private val networkUtil: NetworkUtil,
    private val deepLinkHelper: DeepLinkHelper
) : BaseViewModel() {
    /**
     * Only this class writes it, and deeplink exposes it read-only; null tells observers that no
     * deeplink could be opened.
     */
    private val mutableDeeplink: SingleLiveEvent<String?> = SingleLiveEvent()
    val deeplink: LiveData<String?> = mutableDeeplink

    private fun resolveDeeplink(deeplink: String) = deepLinkHelper.resolveDeeplink(deeplink)

    fun openDeeplink(deeplink: String) {
        viewModelScope.launch {
            if (!networkUtil.isNetworkAvailable()) {
                // When offline, the lookup is skipped and observers get null straight away.
                mutableDeeplink.value = null
                return@launch
            }
            val resolvedDeeplink = resolveDeeplink(deeplink)
            // A Loading result emits nothing, so observers hear back only on Success or Error, and
            // Error is handled like an unknown item.
            when (val result = shareRepository.getShareItem(resolvedDeeplink)) {
                is Resource.Error -> updateDeeplinkFromItem(null)
                is Resource.Success -> updateDeeplinkFromItem(result.data)
                is Resource.Loading -> Unit
            }
        }
    }

    fun updateDeeplinkFromItem(item: ShareItem?) {
        // A null item or any other item type falls to else, so an Error from openDeeplink ends as
        // a null deeplink.
        val deeplink = when (item?.itemType) {
            ShareItemType.BATTLE, ShareItemType.TRACK -> deepLinkHelper.formatDeeplink("^open/feed-item/([^/]+)\$", item.uid)
            ShareItemType.PLAYLIST -> deepLinkHelper.getPlaylistDeeplink(item.uid)
            else -> null
        }
        mutableDeeplink.value = deeplink
    }

    fun isDeeplinkValid(deeplink: String): Boolean {
        return deepLinkHelper.isDeeplinkValid(deeplink)
    }

}
