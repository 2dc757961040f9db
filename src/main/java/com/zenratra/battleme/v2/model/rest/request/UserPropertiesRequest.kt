/*
 * Request body mapping user property names to string values.
 */
package com.zenratra.battleme.v2.model.rest.request

data class UserPropertiesRequest(
    val properties: Map<String, String>
)
