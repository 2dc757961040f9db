/*
 * A push-setting subcategory, holding its options and an optional tip.
 */
package com.zenratra.battleme.v2.model.rest.response.activity

data class PushSettingSubCategoryDto(val id: Int,
                                     val name: String,
                                     val options: List<PushSettingOptionDto>,
                                     val tip: String?) {

    /**
     * The first option flagged as selected. It is null if none is flagged and the earliest one if
     * several are.
     */
    val selectedOption: PushSettingOptionDto?
        get() = options.firstOrNull { it.isSelected }

}
