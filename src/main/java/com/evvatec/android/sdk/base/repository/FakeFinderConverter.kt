package com.evvatec.android.sdk.base.repository

import androidx.room.TypeConverter

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

import java.util.Date

/**
 * Room conversions for the fake finder table: dates as epoch milliseconds, statuses by name.
 */
class FakeFinderConverter {
    @TypeConverter
    fun fromTimestamp(value: Long): Date = Date(value)

    @TypeConverter
    fun dateToTimestamp(date: Date): Long = date.time

    /**
     * Statuses are stored by name, so reordering constants is harmless, but renaming one makes
     * existing rows read back as IN_PROGRESS.
     */
    @TypeConverter
    fun fromIntegrityResult(status: FakeAppResultStatus): String = status.name

    // A name this enum lacks reads as IN_PROGRESS, the status of a row not yet checked.
    @TypeConverter
    fun toIntegrityResult(value: String?): FakeAppResultStatus =
        FakeAppResultStatus.values().firstOrNull { it.name == value } ?: FakeAppResultStatus.IN_PROGRESS
}
