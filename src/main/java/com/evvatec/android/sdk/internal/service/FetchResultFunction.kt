/*
 * Reads the stored remote app names, reports which are absent and which are present to the
 * backend, and emits the last request id with details of the present apps. The lambdas share the
 * mutable requestId and remoteAppNameList locals, so the steps must stay in this order for later
 * payloads to see values set earlier. Nothing runs until the returned Single is subscribed.
 */
package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.model.BaseResponse
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.model.NoDataResponse
import com.evvatec.android.sdk.base.model.remote_app.RemoteAppResult
import com.evvatec.android.sdk.base.util.FakeFinderPreference
import com.evvatec.android.sdk.base.util.FakeFinderUtil
import com.evvatec.android.sdk.internal.EvvatecInternalCore
import com.evvatec.android.sdk.internal.api.EvvatecInternalClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal object FetchResultFunction : (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient)
-> Single<Pair<String?, List<RemoteAppResult>>> {

    override fun invoke(
        config: FakeFinderConfig,
        core: EvvatecInternalCore,
        client: EvvatecInternalClient
    ): Single<Pair<String?, List<RemoteAppResult>>> {
        val context = config.context
        // Overwritten after each server response, so the found-app request reuses the id from the
        // not-found one.
        var requestId: String? = null
        var remoteAppNameList: List<String>? = null

        // Reports the apps not found first, then the found ones under the same request id
        return Single.fromCallable { FakeFinderPreference.getRemoteAppList() }
            .subscribeOn(Schedulers.single())
            .observeOn(Schedulers.io())
            .flatMap {
                remoteAppNameList = it
                // A null stored list is treated as empty.
                Single.fromCallable { core.generateNotFoundRemoteAppPayload(context, remoteAppNameList ?: listOf()) }
            }
            .observeOn(Schedulers.io())
            .flatMap { payload ->
                if (!payload.payload.isNullOrEmpty()) {
                    payload.installId = config.installId
                    Single.fromCallable { client.getNotFoundRemoteAppResult(payload) }
                } else {
                    // With nothing to report, a placeholder response with code 0 replaces the
                    // network call so the chain still advances; requestId is still null here, so
                    // the empty fallback is used.
                    Single.fromCallable { NoDataResponse(0, requestId ?: "") }
                }
            }
            .flatMap {
                requestId = it.requestId
                Single.fromCallable { core.generateFoundRemoteAppPayload(context, remoteAppNameList ?: listOf()) }
            }
            .observeOn(Schedulers.io())
            .flatMap { payload ->
                if (!payload.payload.isNullOrEmpty()) {
                    payload.installId = config.installId
                    // Ties this report to the id returned by the not-found step.
                    payload.requestId = requestId ?: ""
                    Single.fromCallable { client.getFoundRemoteAppResult(payload) }
                } else {
                    Single.fromCallable { BaseResponse<List<String>>(0, requestId ?: "") }
                }
            }
            .flatMap {
                requestId = it.requestId
                // Local package details are looked up only for names the server returns; a null
                // data field yields an empty list.
                val result = it.data?.map { pkgName ->
                    val pkgInfo = FakeFinderUtil.getPackageInfo(context, pkgName)
                    RemoteAppResult(pkgName, pkgInfo.installer, pkgInfo.versionCode, pkgInfo.versionName)
                } ?: listOf()
                Single.just(result)
            }
            .flatMap {
                // Read lazily, after the previous step has stored the latest requestId.
                Single.fromCallable { Pair(requestId, it) }
            }
    }
}
