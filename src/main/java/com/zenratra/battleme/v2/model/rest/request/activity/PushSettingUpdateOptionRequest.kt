/*
 * Request body selecting one push setting subcategory option by its id.
 */
package com.zenratra.battleme.v2.model.rest.request.activity

data class PushSettingUpdateOptionRequest(
    val pushSettingSubcategoryOptionId: Int
)
