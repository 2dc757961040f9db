/*
 * Request body for changing a crew member's role and title, both optional.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.zenratra.battleme.v2.model.Crew

data class CrewMemberUpdateRequest(
        var role: Crew.Role? = null,
        var title: String? = null
)
