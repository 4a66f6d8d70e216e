/*
 * Keeps a local table of per-package fake-app findings in step with installed apps and incoming
 * check results, and hands the data back as RxJava streams. Each public method gets the DAO
 * through the database singleton using context; when that lookup yields null, the method returns
 * null instead of a stream. Reads query the DAO on the io scheduler, and some add live version
 * data from the package manager. Writes go through generateUpsertEntities, which merges incoming
 * items onto stored rows by package id. synchronize also deletes rows for packages that are no
 * longer installed before it upserts.
 */
package com.evvatec.android.sdk.internal.repository

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import com.evvatec.android.sdk.base.model.fake_app.FakeAppItem
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult
import com.evvatec.android.sdk.base.model.fake_app.MstAppItem
import com.evvatec.android.sdk.base.util.FakeFinderUtil
import com.evvatec.android.sdk.internal.repository.dao.FakeFinderDao
import com.evvatec.android.sdk.internal.repository.dao.FakeFinderDatabase
import com.evvatec.android.sdk.internal.repository.dao.FakeFinderEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.Executors

internal object FakeFinderRepository {
    /**
     * A single thread, used only by synchronize for the installed-package scan, so scans from
     * overlapping synchronize calls run one at a time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Must be assigned before any method here is called, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * getFakeAppResult keeps only rows whose status ordinal is at least this one's, so statuses
     * declared after this enum constant also pass the filter.
     */
    var filterLevel = FakeAppResultStatus.VALID

    /**
     * Can be null, and every public method passes that null on to its caller.
     */
    private fun getFakeFinderDao() = FakeFinderDatabase.getInstance(context)?.fakeFinderDao()

    // Non-system apps that are enabled or only disabled until used
    private fun getCurrentPackages() = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        .filter { (it.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0 }
        .filter { it.enabled || isEnabled(it.packageName) }
        .filter { it.packageName != null }
        .map { it.packageName }

    /**
     * The status is stored as its toString text, and null install or update times become 0; with
     * no observeOn, results arrive on the io thread.
     */
    fun getMstAppItems(): Single<List<MstAppItem>>? {
        return getFakeFinderDao()?.let { dao ->
            Single.fromCallable { dao.getAll() }
                .flatMap { list ->
                    Single.fromCallable {
                        list.map { item ->
                            MstAppItem(item.packageId, item.fakeAppResult.toString(), item.installedTime ?: 0, item.updatedTime ?: 0, item.installer)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
        }
    }

    fun getFakeAppResult(): Single<List<FakeAppResult>>? {
        return getFakeFinderDao()?.let { dao ->
            Single.fromCallable { dao.getAll() }
                .flatMap { list ->
                    Single.fromCallable {
                        // This compares enum declaration order, not any severity value.
                        list.filter { it.fakeAppResult.ordinal >= filterLevel.ordinal }
                            .mapNotNull {
                                // A row whose package lookup throws, such as an uninstalled app,
                                // is dropped from the list instead of failing the whole Single.
                                try {
                                    val packageInfo = FakeFinderUtil.getPackageInfo(context, it.packageId)

                                    FakeAppResult(
                                        it.packageId, it.installer, packageInfo.versionCode, packageInfo.versionName,
                                        it.fakeAppResult, it.reasonCode, it.isUserAllowed, it.installedTime ?: 0,
                                        it.updatedTime ?: 0, it.createdAt, it.modifiedAt
                                    )
                                } catch (e: Exception) {
                                    null
                                }
                            }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun clearFakeAppResult(): Completable? {
        return getFakeFinderDao()?.let {
            Completable.fromCallable { it.clearFakeAppResult() }
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Removed rows are computed from the same snapshot that is merged, so a package that is both
     * uninstalled and in syncItemList is deleted and then inserted again.
     */
    fun synchronize(syncItemList: List<FakeAppItem>): Completable? {
        return getFakeFinderDao()?.let { dao ->
            Single.fromCallable { dao.getAll() }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(executor))
                .flatMap { entities -> Single.fromCallable { Pair(entities, getCurrentPackages()) } }
                .observeOn(Schedulers.computation())
                .flatMapCompletable { (entities, currentPackages) ->
                    val removedPackageInfo = entities.filterNot { currentPackages.contains(it.packageId) }
                    // This call mutates the matching snapshot entities in place. The inserts are
                    // split into chunks: 1200 items become inserts of 500, 500 and 200. The delete
                    // sits at index 0, and fromIterable emits in order while each fromCallable
                    // runs when it is subscribed, so the delete runs before the inserts.
                    val newEntities = entities.generateUpsertEntities(syncItemList)

                    // Delete uninstalled packages first, then upsert in chunks
                    newEntities.chunked(500)
                        .map { chunk -> Completable.fromCallable { dao.insert(chunk) } }
                        .toMutableList()
                        .apply { add(0, Completable.fromCallable { dao.delete(removedPackageInfo) }) }
                        .let { Observable.fromIterable(it) }
                        .flatMapCompletable { it }
                        .subscribeOn(Schedulers.io())
                }
        }
    }

    /**
     * Unlike synchronize, this neither scans installed apps nor deletes rows; it merges the items
     * and inserts them in one call.
     */
    fun updateFakeAppResult(updateItemList: List<FakeAppItem>): Completable? {
        return getFakeFinderDao()?.let {
            Single.fromCallable { it.getAll() }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapCompletable { entities ->
                    Completable.fromCallable {
                        it.insert(entities.generateUpsertEntities(updateItemList))
                    }
                }
        }
    }

    /**
     * Returns 0 when the package cannot be looked up, for example when it is not installed.
     */
    private fun getUpdatedTime(packageId: String): Long {
        return try {
            context.packageManager.getPackageInfo(packageId, 0).lastUpdateTime
        } catch (e: Exception) {
            0
        }
    }

    /**
     * True only for the disabled-until-used state. getCurrentPackages uses it to keep such apps
     * even though their enabled flag is false.
     */
    private fun isEnabled(packageId: String): Boolean {
        return context.packageManager.getApplicationEnabledSetting(packageId) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
    }

    fun setUserAllowed(packageId: String, isAllowed: Boolean): Completable? {
        return getFakeFinderDao()?.let {
            Completable.fromCallable { it.setUserAllowed(packageId, isAllowed) }
                .subscribeOn(Schedulers.io())
        }
    }

    fun isUserAllowed(packageId: String): Single<Boolean>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable { it.isUserAllowed(packageId) }
                .subscribeOn(Schedulers.io())
        }
    }

    fun getNegligiblePackageList(): Single<List<FakeFinderEntity>>? {
        return getFakeFinderDao()?.let { dao ->
            Single.fromCallable { dao.getNegligiblePackageList() }
                .flatMap { list ->
                    Single.fromCallable {
                        list.filter { info ->
                            val updatedTime = info.updatedTime
                            // Keeps a row only when the app has not been updated since it was
                            // recorded. A null stored time always drops the row, and an
                            // uninstalled app reads as 0.
                            updatedTime != null && updatedTime == getUpdatedTime(info.packageId)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
        }
    }

    fun getUserAllowedList(): Single<List<FakeAppResult>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable { it.getUserAllowedList() }
                .subscribeOn(Schedulers.io())
                .flatMap { list ->
                    Single.fromCallable {
                        // Unlike getFakeAppResult, there is no try here, so a failed package
                        // lookup makes the whole Single emit an error.
                        list.map { entity ->
                            val packageInfo = FakeFinderUtil.getPackageInfo(context, entity.packageId)

                            FakeAppResult(
                                entity.packageId, entity.installer, packageInfo.versionCode, packageInfo.versionName,
                                entity.fakeAppResult, entity.reasonCode, entity.isUserAllowed,
                                entity.installedTime ?: 0, entity.updatedTime ?: 0,
                                entity.createdAt, entity.modifiedAt
                            )
                        }
                    }
                }
        }
    }

    fun getAllEntities(): Single<List<FakeFinderEntity>>? {
        return getFakeFinderDao()?.let {
            Single.fromCallable { it.getAll() }
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * associateBy keeps the last entity for a duplicated package id. Duplicate ids in newItems map
     * to the same entity object, so the last item's values win and the entity appears once per
     * duplicate.
     */
    private fun List<FakeFinderEntity>.generateUpsertEntities(newItems: List<FakeAppItem>): List<FakeFinderEntity> {
        val entityMap = associateBy { it.packageId }

        return newItems.map { item ->
            val entity = entityMap[item.packageId]

            if (entity != null) {
                // Status and reason code are always overwritten. Installer and times change only
                // when the item supplies them, so a null in the item keeps the stored value.
                // createdAt is left as it was.
                entity.fakeAppResult = item.result
                item.installer?.let { entity.installer = it }
                item.installedTime?.let { entity.installedTime = it }
                item.updatedTime?.let { entity.updatedTime = it }
                entity.reasonCode = item.reasonCode
                entity.modifiedAt = Date()

                entity
            } else {
                // A new row gets the current time for both createdAt and modifiedAt.
                FakeFinderEntity(
                    item.packageId, item.installer, item.installedTime, item.updatedTime, Date(), Date(),
                    item.result, item.reasonCode
                )
            }
        }
    }

    /**
     * Removes every user-allowed mark through the DAO's own clear query on the io scheduler.
     */
    fun clearUserAllowed(): Completable? {
        return getFakeFinderDao()?.let {
            Completable.fromCallable { it.clearUserAllowed() }
                .subscribeOn(Schedulers.io())
        }
    }
}
