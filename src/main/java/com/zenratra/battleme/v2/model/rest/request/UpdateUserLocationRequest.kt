/*
 * Request body carrying the user's location as latitude and longitude.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UpdateUserLocationRequest(
    val latitude: Double,
    val longitude: Double
)
