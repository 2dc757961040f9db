package com.zenratra.battleme.v2.model

/** The remote config values the app has fetched, reported to the server (PUT firebase/configs). */
data class FirebaseConfigRequest(
    val configs: Map<String, String>
)
