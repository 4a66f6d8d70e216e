/*
 * Holds the outcome of checking one installed app and carries it across Android Parcels. Callers
 * build it with the full constructor, or with the no-argument one followed by property setters.
 * writeToParcel writes every field in a fixed order. The private parcel constructor, used by
 * CREATOR, reads the fields back in exactly that order through readFromParcel.
 */
package com.evvatec.android.sdk.base.model.fake_app

import android.os.Parcel
import android.os.Parcelable

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

import java.util.Date

/**
 * This class represents fake app detection result.
 */
@Suppress("UndocumentedPublicProperty")
class FakeAppResult() : Parcelable {
    var packageId: String = ""
    var installer: String? = null
    var versionCode: Long = 0
    var versionName: String = ""
    var result: FakeAppResultStatus = FakeAppResultStatus.IN_PROGRESS
    var reasonCode: String = ""
    var isUserAllowed: Boolean = false
    /**
     * This field is nullable, yet the full constructor only takes non-null values. A null is
     * written to the parcel as 0 and comes back as 0.
     */
    var installedTime: Long? = null
    var updatedTime: Long? = null
    var createdAt: Date = Date()
    var modifiedAt: Date = Date()

    constructor(
        packageId: String,
        installer: String?,
        versionCode: Long,
        versionName: String,
        result: FakeAppResultStatus,
        reasonCode: String,
        isUserAllowed: Boolean,
        installedTime: Long,
        updatedTime: Long,
        createdAt: Date,
        modifiedAt: Date
    ) : this() {
        this.packageId = packageId
        this.installer = installer
        this.versionCode = versionCode
        this.versionName = versionName
        this.result = result
        this.reasonCode = reasonCode
        this.isUserAllowed = isUserAllowed
        this.installedTime = installedTime
        this.updatedTime = updatedTime
        this.createdAt = createdAt
        this.modifiedAt = modifiedAt
    }

    private constructor(inParcel: Parcel) : this() {
        readFromParcel(inParcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.apply {
            writeString(packageId)
            writeString(installer)
            writeLong(versionCode)
            writeString(versionName)
            writeString(result.name)
            writeString(reasonCode)
            // The flag is written as the int 1 or 0, and any non-zero int is read back as true.
            writeInt(if (isUserAllowed) 1 else 0)
            writeLong(installedTime ?: 0)
            writeLong(updatedTime ?: 0)
            // Both dates are written as serialized objects. readFromParcel casts them back to
            // Date, so these two slots must hold Date values.
            writeSerializable(createdAt)
            writeSerializable(modifiedAt)
        }
    }

    private fun readFromParcel(inParcel: Parcel) {
        // A null string falls back to empty text, matching the property default, while installer
        // keeps its null.
        packageId = inParcel.readString() ?: ""
        installer = inParcel.readString()
        versionCode = inParcel.readLong()
        versionName = inParcel.readString() ?: ""
        // valueOf throws IllegalArgumentException for an unknown name. Only a null string falls
        // back to IN_PROGRESS.
        result = inParcel.readString()?.let {
            FakeAppResultStatus.valueOf(it)
        } ?: FakeAppResultStatus.IN_PROGRESS
        reasonCode = inParcel.readString() ?: ""
        isUserAllowed = inParcel.readInt() != 0
        installedTime = inParcel.readLong()
        updatedTime = inParcel.readLong()
        createdAt = inParcel.readSerializable() as Date
        modifiedAt = inParcel.readSerializable() as Date
    }

    @Suppress("UndocumentedPublicConstant")
    companion object CREATOR : Parcelable.Creator<FakeAppResult> {
        override fun createFromParcel(parcel: Parcel): FakeAppResult {
            return FakeAppResult(parcel)
        }

        override fun newArray(size: Int): Array<FakeAppResult?> {
            // Each slot is filled with a default instance rather than left null.
            return Array<FakeAppResult?>(size) { FakeAppResult() }
        }
    }
}
