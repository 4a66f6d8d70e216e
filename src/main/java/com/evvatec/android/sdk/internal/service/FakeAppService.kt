/*
 * Runs the fake-app check and keeps the user-allowed flags in FakeFinderRepository. core builds a
 * sync payload from the negligible package ids, and client sends it. When the server marks the
 * response as a refresh, a second sync is sent. The items are then stored, and a detail request is
 * made only for stored entries whose result needs a detail check. The final list and request id go
 * back through executeAsyncTask, and the fraud-app loop is started if the FRAUD service is a
 * FraudAppService. The allow-list methods change flags and push the re-read result to onResult or
 * onError, or they read with a one-second timeout and a fallback value.
 */
package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.exceptions.FakeFinderApiException
import com.evvatec.android.sdk.base.model.BaseResponse
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResponse
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult
import com.evvatec.android.sdk.base.util.FakeFinderPreference
import com.evvatec.android.sdk.internal.FakeFinderInternalDelegate
import com.evvatec.android.sdk.internal.FakeFinderServiceType
import com.evvatec.android.sdk.internal.repository.FakeFinderRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class FakeAppService(delegate: FakeFinderInternalDelegate) :
    FakeFinderInternalService<List<FakeAppResult>?>(delegate) {


    /**
     * Blocks the calling thread on the repository each time it is read, and falls back to an empty
     * list when the repository source is null.
     */
    private val negligiblePackageList: List<String>
        get() = FakeFinderRepository.negligiblePackageList?.blockingGet()?.map { it.packageId }
            ?: emptyList()

    fun fetchResult() {
        executeAsyncTask { config, core, client ->
            val context = config.context
            // meta and requestId are written by later stages and read by the stages after them, so
            // they stay null if the chain fails before the first response.
            var meta: String? = null
            var requestId: String? = null

            val firstSyncCall = Single.fromCallable {
                core.generateFakeAppSyncPayload(context, negligiblePackageList)
            }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .flatMap { payload ->
                    payload.installId = config.installId
                    // isFirstSync is read before firstSynced() runs below, so refresh is true only
                    // until a sync succeeds.
                    payload.refresh = FakeFinderPreference.isFirstSync
                    Single.fromCallable { client.syncFakeApp(payload) }
                }
                .flatMap { response ->
                    if (response.errorCode != 0) {
                        // A non-zero errorCode fails the Single and skips every later stage,
                        // including marking the first sync done.
                        throw FakeFinderApiException(
                            response.errorCode,
                            response.requestId
                        )
                    }
                    FakeFinderPreference.firstSynced()
                    meta = response.data?.meta
                    requestId = response.requestId

                    Single.fromCallable {
                        // When the server flags isRefresh, a new payload is built with an empty
                        // negligible list. Otherwise null tells the next stage to reuse this
                        // response.
                        val payload = if (response.data?.isRefresh == true) {
                            core.generateFakeAppSyncPayload(context, emptyList())
                        } else null

                        Pair(payload, response)
                    }
                }
            // secondSyncCall wraps firstSyncCall, so subscribing to it runs both syncs in order.
            val secondSyncCall = firstSyncCall
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .flatMap { (payload, response) ->
                    Single.fromCallable {
                        if (payload != null) {
                            payload.refresh = true
                            // Links the refresh sync to the first response's request id, or sends
                            // an empty string when there is none.
                            payload.requestId = requestId ?: ""
                            payload.installId = config.installId
                            return@fromCallable client.syncFakeApp(payload)
                        } else {
                            return@fromCallable response
                        }
                    }
                }

            secondSyncCall
                .flatMapCompletable { response ->
                    meta = response.data?.meta
                    // When a refresh ran, meta now holds the second response's value, and that
                    // value is sent with the detail request.
                    FakeFinderRepository.synchronize(response.data?.items ?: emptyList())
                }
                .andThen(FakeFinderRepository.allEntities)
                .observeOn(Schedulers.io())
                .flatMap { everyApps ->
                    val targetApps = everyApps.filter { it.fakeAppResult.needDetailCheck() }
                    // With no entry needing detail, a response with code 0 stands in, so the next
                    // stage maps it to an empty list.
                    if (targetApps.isEmpty()) return@flatMap Single.fromCallable {
                        BaseResponse<FakeAppResponse>(0, requestId ?: "")
                    }
                    return@flatMap Single.fromCallable {
                        val payload = core.generateFakeAppPayload(context, targetApps.map { it.packageId })
                        payload.installId = config.installId
                        payload.requestId = requestId ?: ""
                        payload.meta = meta
                        client.getFakeAppResult(payload)
                    }
                }
                .flatMap { response -> Single.fromCallable { response.data?.items ?: emptyList() } }
                .flatMapCompletable { detailedApps ->
                    FakeFinderRepository.updateFakeAppResult(detailedApps)
                }
                .andThen(FakeFinderRepository.fakeAppResult)
                .flatMap { listResult ->
                    (getFakeFinderService(FakeFinderServiceType.FRAUD) as? FraudAppService)?.startFraudAppLoop()
                    // The request id is empty if no sync response set one.
                    Single.just(Pair(requestId ?: "", listResult))
                }
        }
    }

    /**
     * Waits at most one second for the repository to clear.
     */
    fun clearFakeAppResult() {
        execute { _, _, _ ->
            FakeFinderRepository.clearFakeAppResult()
                ?.timeout(1L, TimeUnit.SECONDS)
                ?.blockingGet()
        }
    }

    // Allow & Negligible Package List
    val userAllowedList: List<FakeAppResult>
        get() = execute({ _, _, _ ->
            FakeFinderRepository.userAllowedList
                ?.timeout(1L, TimeUnit.SECONDS, Single.just(emptyList()))
                ?.blockingGet() ?: emptyList()
        }, emptyList())

    /**
     * Sets the flag, re-reads the stored result, and delivers it on the main thread. The
     * subscription is tracked in disposable.
     */
    fun addUserAllowed(packageId: String) {
        execute { _, _, _ ->
            FakeFinderRepository.setUserAllowed(packageId, true)
                ?.andThen(FakeFinderRepository.fakeAppResult)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { result -> onResult(result) },
                    { error -> onError(error) }
                )
                ?.addTo(disposable)
        }
    }

    /**
     * Same flow as addUserAllowed, with the flag cleared.
     */
    fun removeUserAllowed(packageId: String) {
        execute { _, _, _ ->
            FakeFinderRepository.setUserAllowed(packageId, false)
                ?.andThen(FakeFinderRepository.fakeAppResult)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { result -> onResult(result) },
                    { error -> onError(error) }
                )
                ?.addTo(disposable)
        }
    }

    /**
     * Clears every allowed flag, then re-reads and delivers the stored result.
     */
    fun clearUserAllowedList() {
        execute { _, _, _ ->
            FakeFinderRepository.clearUserAllowed()
                ?.andThen(FakeFinderRepository.fakeAppResult)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { result -> onResult(result) },
                    { error -> onError(error) }
                )
                ?.addTo(disposable)
        }
    }

    /**
     * Returns false on a one-second timeout, on a null repository source, and as execute's
     * default.
     */
    fun isUserAllowed(packageId: String): Boolean {
        return execute({ _, _, _ ->
            FakeFinderRepository.isUserAllowed(packageId)
                ?.timeout(1L, TimeUnit.SECONDS, Single.just(false))
                ?.blockingGet() ?: false
        }, false)
    }
}
