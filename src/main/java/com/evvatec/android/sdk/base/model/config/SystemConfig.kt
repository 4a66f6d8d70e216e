/*
 * Holds the library's system configuration and carries it across Android Parcels. Callers fill it
 * through the secondary constructor, which maps null arguments to defaults, or through the
 * property setters. writeToParcel writes the scalar fields and then the map. The private parcel
 * constructor, reached through CREATOR, calls readFromParcel, which must read the same values in
 * the same order.
 */
package com.evvatec.android.sdk.base.model.config

import android.os.Parcel
import android.os.Parcelable

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

/**
 * This class serves for holding library `system configuration`.
 */
@Suppress("UndocumentedPublicProperty")
class SystemConfig() : Parcelable {
    /**
     * Defaults to 3000. The secondary constructor uses the same value when it gets null, so both
     * ways of creating the object start from the same period.
     */
    var requestPeriod = 3000L
    var filterLevel: FakeAppResultStatus = FakeAppResultStatus.VALID
    var clientParam: Map<String, String> = mapOf()
    var fakeAppStatus = 0
    var remoteAppStatus = 0
    var mstServiceStatus = 0
    var lastUpdateTime: Long = 0
    var lastRemoteUpdateTime: Long? = null

    constructor(
        fakeAppStatus: Int,
        remoteAppStatus: Int,
        mstServiceStatus: Int,
        lastUpdateTime: Long,
        requestPeriod: Long?,
        lastRemoteUpdateTime: Long?,
        filterLevel: FakeAppResultStatus?,
        clientParam: Map<String, String>?
    ) : this() {
        this.fakeAppStatus = fakeAppStatus
        this.remoteAppStatus = remoteAppStatus
        this.mstServiceStatus = mstServiceStatus
        this.lastUpdateTime = lastUpdateTime
        this.requestPeriod = requestPeriod ?: 3000
        this.lastRemoteUpdateTime = lastRemoteUpdateTime
        this.filterLevel = filterLevel ?: FakeAppResultStatus.VALID
        this.clientParam = clientParam ?: mapOf()
    }

    private constructor(inParcel: Parcel) : this() {
        readFromParcel(inParcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.apply {
            writeInt(fakeAppStatus)
            writeInt(remoteAppStatus)
            writeInt(mstServiceStatus)
            writeLong(lastUpdateTime)
            writeLong(requestPeriod)
            // A null time is written as 0, so after a round trip through the parcel this field
            // comes back as 0 rather than null.
            writeLong(lastRemoteUpdateTime ?: 0)
            // The enum is stored by its name. readFromParcel turns it back with valueOf, which
            // throws IllegalArgumentException if the name matches no constant.
            writeString(filterLevel.name)
        }
        // The map is written last because buildTheMap is the last read in readFromParcel.
        writeMap(outParcel)
    }

    private fun readFromParcel(inParcel: Parcel) {
        fakeAppStatus = inParcel.readInt()
        remoteAppStatus = inParcel.readInt()
        mstServiceStatus = inParcel.readInt()
        lastUpdateTime = inParcel.readLong()
        requestPeriod = inParcel.readLong()
        lastRemoteUpdateTime = inParcel.readLong()
        filterLevel = inParcel.readString()?.let {
            FakeAppResultStatus.valueOf(it)
        } ?: FakeAppResultStatus.VALID
        clientParam = buildTheMap(inParcel)
    }

    /**
     * Writes the entry count and then each key followed by its value. For example, a map holding
     * "a" to "1" becomes the int 1, then "a", then "1".
     */
    private fun writeMap(parcel: Parcel) {
        parcel.writeInt(clientParam.size)
        for ((k, v) in clientParam) {
            parcel.writeString(k)
            parcel.writeString(v)
        }
    }

    /**
     * Reads the count that writeMap wrote and then that many key and value pairs. A count of 0
     * gives an empty map, and a pair whose value reads as null is left out.
     */
    private fun buildTheMap(parcel: Parcel): HashMap<String, String> {
        val size = parcel.readInt()
        val map = HashMap<String, String>(size)
        for (i in 1..size) {
            val k = parcel.readString()
            if (k != null) {
                // The value is read only after a non-null key, which keeps the read position in
                // step with writeMap only while keys are never null.
                val v = parcel.readString()
                if (v != null) {
                    map[k] = v
                }
            }
        }
        return map
    }

    @Suppress("UndocumentedPublicConstant")
    companion object CREATOR : Parcelable.Creator<SystemConfig> {
        override fun createFromParcel(parcel: Parcel): SystemConfig {
            return SystemConfig(parcel)
        }

        override fun newArray(size: Int): Array<SystemConfig?> {
            // Each slot is filled with a default instance rather than left null.
            return Array<SystemConfig?>(size) { SystemConfig() }
        }
    }
}
