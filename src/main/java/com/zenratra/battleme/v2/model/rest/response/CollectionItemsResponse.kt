/*
 * Adds an optional title to the typed paging list response; data-class equality compares only that
 * title.
 */
package com.zenratra.battleme.v2.model.rest.response

data class CollectionItemsResponse<T>(
        val title: String? = null
) : GetTypedPagingListResultResponse<T>()
