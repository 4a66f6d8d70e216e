package com.evvatec.android.sdk.internal.repository.dao

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.evvatec.android.sdk.base.repository.FakeFinderConverter

@Database(
    entities = [FakeFinderEntity::class],
    version = 7
)
@TypeConverters(FakeFinderConverter::class)
internal abstract class FakeFinderDatabase : RoomDatabase() {
    abstract fun fakeFinderDao(): FakeFinderDao

    companion object {
        @Volatile
        private var instance: FakeFinderDatabase? = null

        fun destroyInstance() {
            instance = null
        }

        @JvmStatic
        fun getInstance(context: Context?): FakeFinderDatabase? {
            context?.run {
                // Checked again inside the lock, so two threads arriving together build one
                // database.
                if (instance == null) {
                    synchronized(FakeFinderDatabase) {
                        // applicationContext keeps an Activity from being held by the singleton.
                        // The file name comes from the host package, e.g. com.a.b gives
                        // com_a_b_evvatec_fakeFinder_internal.db.
                        if (instance == null) instance = Room.databaseBuilder(
                            applicationContext,
                            FakeFinderDatabase::class.java,
                            "${packageName.replace(".", "_")}_evvatec_fakeFinder_internal.db"
                        ).fallbackToDestructiveMigration().build()
                    }
                }
                return instance
            }
            // A null context always yields null, even if an instance already exists.
            return null
        }
    }
}
