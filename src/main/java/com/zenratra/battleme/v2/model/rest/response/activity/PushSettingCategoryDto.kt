/*
 * Carries one push-setting category, with a numeric id and a name.
 */
package com.zenratra.battleme.v2.model.rest.response.activity

data class PushSettingCategoryDto(val id: Int,
                                  val name: String)
