/*
 * Room row for one checked app, keyed by packageId, so each package has at most one row. New
 * entities start as IN_PROGRESS and not user-allowed, with createdAt and modifiedAt set when they
 * are constructed.
 */
package com.evvatec.android.sdk.internal.repository.dao

import androidx.room.Entity
import androidx.room.Index

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

import java.util.Date

@Entity(
    tableName = "fakeFinderResult",
    indices = [Index("modifiedAt"), Index("fakeAppResult")],
    primaryKeys = ["packageId"]
)
internal class FakeFinderEntity(
    val packageId: String,
    var installer: String? = null,
    var installedTime: Long? = null,
    var updatedTime: Long? = null,
    val createdAt: Date = Date(),
    var modifiedAt: Date = Date(),
    var fakeAppResult: FakeAppResultStatus = FakeAppResultStatus.IN_PROGRESS,
    var reasonCode: String = "0",
    val isUserAllowed: Boolean = false
)
