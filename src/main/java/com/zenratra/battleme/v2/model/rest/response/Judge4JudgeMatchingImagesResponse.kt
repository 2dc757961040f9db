/*
 * Response wrapping a nullable list of image strings for judge-for-judge matching.
 */
package com.zenratra.battleme.v2.model.rest.response

data class Judge4JudgeMatchingImagesResponse(
    val images: List<String>?
)
