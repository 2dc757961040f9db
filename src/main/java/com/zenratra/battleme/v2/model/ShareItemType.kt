/*
 * The kind of item a share points to; Gson reads and writes each constant as the lowercase name in
 * its SerializedName.
 */
package com.zenratra.battleme.v2.model

import com.google.gson.annotations.SerializedName

enum class ShareItemType {
    @SerializedName("battle")
    BATTLE,
    @SerializedName("track")
    TRACK,
    @SerializedName("playlist")
    PLAYLIST,
    @SerializedName("user")
    USER
}
