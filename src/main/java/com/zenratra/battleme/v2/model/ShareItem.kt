package com.zenratra.battleme.v2.model

/** What a share id stands for (GET share?id=): the item's type and uid. */
data class ShareItem(
    val uid: String,
    val itemType: ShareItemType?
)
