/*
 * Pairs the list of push-setting categories with a required Long expiresAt value.
 */
package com.zenratra.battleme.v2.model.rest.response.activity

data class PushSettingsCategoriesResponse(
        val expiresAt: Long,
        val pushSettingCategories: List<PushSettingCategoryDto>)
