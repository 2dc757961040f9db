/*
 * Response carrying the url of the custom tournament creation form.
 */
package com.zenratra.battleme.v2.model.rest.response

data class CustomTournamentCreationFormResponse(
    val url: String
)
