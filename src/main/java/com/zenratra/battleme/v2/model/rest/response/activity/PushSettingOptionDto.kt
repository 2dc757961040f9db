/*
 * One push-setting option. Gson reads isSelected from the key selected, and
 * PushSettingSubCategoryDto uses it to find the chosen option.
 */
package com.zenratra.battleme.v2.model.rest.response.activity

import com.google.gson.annotations.SerializedName

data class PushSettingOptionDto(val id: Int,
                                val name: String,
                                @SerializedName("selected")
                                val isSelected: Boolean)
