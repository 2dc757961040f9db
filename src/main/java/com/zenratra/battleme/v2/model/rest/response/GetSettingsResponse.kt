/*
 * Holds the settings payload as Gson reads it, with @field:SerializedName mapping JSON keys onto
 * fields whose Kotlin names differ, such as amplitude onto isAmplitude and regionName onto region.
 * Nested types group the popup, benjis-pack, in-app purchase and privacy settings.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.google.gson.annotations.SerializedName
import com.zenratra.battleme.v2.model.expert.ExpertSessionConfig
import com.zenratra.battleme.v2.model.shop.PurchaseDto
import com.zenratra.battleme.v2.model.shop.trial.TrialPopup

data class GetSettingsResponse(

        var uploadBeatFormUrl: String? = null,
        var addToHotCostInBenjis: Int = 0,
        var androidAddToHotSKU: String? = null,

        @field:SerializedName("amplitude")
        var isAmplitude: Boolean = false,

        var votingPower: Int = 1,
        var whippingBoys: List<Int>? = null,
        var onboarding: SettingsOnboardingResponse? = null,
        val expertSessionConfig: ExpertSessionConfig?,
        val popupConfigs: PopupConfigs?,
        val inApps: InAppItems?,
        val privacy: Privacy?,
        val crewFaqUrl:String?,
        val premiumExpiresAt:Long?,
        val faqUrl:String?,
        val communityRulesUrl:String?,
        @field:SerializedName("regionName") val region: String?

) {
    data class PopupConfigs(
            val benjisPack: BenjisPack?,
            val trialPopup: TrialPopup?,
            @field:SerializedName("benjisPromoCampaignId") private val _benjisPromoCampaignId: String? = null
    ) {
        /**
         * Has no backing field, so it is worked out from the stored id on every read and takes no
         * part in equals, hashCode or copy, which only use constructor parameters.
         */
        val benjisPromoCampaign: BenjisPromoCampaign?
            get() = BenjisPromoCampaign.getFromId(_benjisPromoCampaignId)
    }

    /**
     * Each of the three purchase slots may be absent on its own.
     */
    data class BenjisPack(
            val purchase1: PurchaseDto? = null,
            val purchase2: PurchaseDto? = null,
            val purchase3: PurchaseDto? = null
    )

    /**
     * promotePlaylist is the only purchase here declared nullable.
     */
    data class InAppItems(
            val addTrackToHot: PurchaseDto,
            val addToHotAdvanced: PurchaseDto,
            val addToHotAR: PurchaseDto,
            val addPhotoToHot: PurchaseDto, val promotePlaylist: PurchaseDto?
    )

    /**
     * A nullable Boolean keeps a missing flag distinct from false.
     */
    data class Privacy(
            val showPopupPrivacy: Boolean?
    )
}
