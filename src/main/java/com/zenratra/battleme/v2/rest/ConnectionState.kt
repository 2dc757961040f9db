/*
 * Parcelable value describing a connection as an integer code plus a whitelisted-URL flag. The
 * companion keeps one shared disconnected instance with code 0 and one connected instance with
 * code 1, and each is built lazily on first access. As a data class it compares by value, so a
 * fresh ConnectionState(0) equals disconnectedState.
 */
package com.zenratra.battleme.v2.rest;

import android.os.Parcel;
import android.os.Parcelable;

data class ConnectionState(
        val connectionStateCode: Int,
        val isUrlWhitelisted: Boolean = false
) : Parcelable {

    companion object {
        val disconnectedState: ConnectionState
            get() = disconnectedStateProvider.value

        val connectedState: ConnectionState
            get() = connectedStateProvider.value

        private val disconnectedStateProvider = lazy {
            ConnectionState(0)
        }

        private val connectedStateProvider = lazy {
            ConnectionState(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectionState> {
            override fun createFromParcel(parcel: Parcel) = ConnectionState(parcel)

            override fun newArray(size: Int) = arrayOfNulls<ConnectionState>(size)
        }
    }

    /**
     * Reads the int and then the flag byte, matching the order in writeToParcel; any nonzero byte
     * reads as true.
     */
    constructor(parcel: Parcel) : this(
            connectionStateCode = parcel.readInt(),
            isUrlWhitelisted = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(connectionStateCode)
        writeByte(if (isUrlWhitelisted) 1 else 0)
    }

    override fun describeContents() = 0
}
