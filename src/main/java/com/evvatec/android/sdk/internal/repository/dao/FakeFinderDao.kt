/*
 * Room data access for the fakeFinderResult table, which holds one row per packageId. Inserts
 * replace any row with the same packageId. Each update query changes a few columns and also stamps
 * modifiedAt, and the reads filter by result or by the user-allowed flag. Rows the user has
 * allowed survive deleteFakeAppResult, while clearUserAllowed lifts that flag, so calling it first
 * makes the next delete remove every row.
 */
package com.evvatec.android.sdk.internal.repository.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

import java.util.Date

@Dao
internal interface FakeFinderDao {

    // Most severe results first, user-allowed entries before others within the same result
    @Query("SELECT * from fakeFinderResult ORDER BY (CASE fakeAppResult WHEN 'DANGER' THEN 1 WHEN 'WARNING' THEN 2 WHEN 'INVALID' THEN 3 WHEN 'NOT_FOUND' THEN 4 WHEN 'WHITELIST' THEN 6 WHEN 'VALID' THEN 7 ELSE 8 END), isUserAllowed DESC")
    fun getAll(): List<FakeFinderEntity>

    /**
     * REPLACE removes the existing row with the same packageId first, so an insert resets
     * isUserAllowed and createdAt to whatever the new entity holds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fakeFinder: FakeFinderEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    fun insert(fakeFinders: List<FakeFinderEntity>)

    @Delete
    fun delete(fakeFinder: FakeFinderEntity)

    @Delete
    @Transaction
    fun delete(fakeFinders: List<FakeFinderEntity>)

    @Query(
        "UPDATE fakeFinderResult SET fakeAppResult = :status, modifiedAt = :date WHERE packageId = :packageId "
    )
    /**
     * A packageId with no row changes nothing, and no row is created.
     */
    fun updateStatus(
        packageId: String,
        status: FakeAppResultStatus,
        date: Date
    )

    @Query(
        "UPDATE fakeFinderResult SET isUserAllowed = :isUserAllowed, modifiedAt = :date WHERE packageId = :packageId "
    )
    fun updateUserAllowed(packageId: String, isUserAllowed: Boolean, date: Date)

    /**
     * Unlike the overload below, this one also records the app's updatedTime.
     */
    @Query(
        "UPDATE fakeFinderResult SET fakeAppResult = :status, reasonCode = :reasonCode, updatedTime = :updatedTime, modifiedAt = :date WHERE packageId = :packageId "
    )
    @Transaction
    fun updateFakeFinderAppInfo(packageId: String, status: FakeAppResultStatus, reasonCode: String, updatedTime: Long, date: Date)


    @Query(
        "UPDATE fakeFinderResult SET fakeAppResult = :status, reasonCode = :reasonCode, modifiedAt = :date WHERE packageId = :packageId "
    )
    @Transaction
    fun updateFakeFinderAppInfo(packageId: String, status: FakeAppResultStatus, reasonCode: String, date: Date)

    @Query("SELECT * from fakeFinderResult where fakeAppResult == 'VALID'")
    fun getNegligiblePackageList(): List<FakeFinderEntity>

    @Query("SELECT * from fakeFinderResult WHERE isUserAllowed = 1 ORDER BY createdAt DESC")
    fun getUserAllowedList(): List<FakeFinderEntity>

    /**
     * EXISTS yields 0 or 1, read as false or true, so an unknown packageId gives false.
     */
    @Query("SELECT EXISTS(SELECT * FROM fakeFinderResult WHERE packageId = :packageId AND isUserAllowed = 1)")
    fun isUserAllowed(packageId: String): Boolean

    @Query("UPDATE fakeFinderResult SET isUserAllowed = 0 where isUserAllowed = 1")
    fun clearUserAllowed()

    @Query("DELETE from fakeFinderResult where isUserAllowed = 0")
    fun deleteFakeAppResult()
}
