package com.zenratra.battleme.v2.model.rest.request

/** Checked before a custom beat is uploaded: its name and file size in bytes. */
data class ValidateCustomBeatUpload(
    val name: String,
    val fileSize: Long
)
