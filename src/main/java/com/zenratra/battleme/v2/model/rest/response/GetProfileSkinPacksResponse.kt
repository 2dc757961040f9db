/*
 * Pairs a nullable list of skin packs with an optional purchase record named customBackground,
 * both read as nullable.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.SkinPack
import com.zenratra.battleme.v2.model.shop.PurchaseDto

data class GetProfileSkinPacksResponse(
        val result: List<SkinPack>?,
        val customBackground: PurchaseDto?
)
