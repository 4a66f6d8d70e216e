/*
 * Runs SDK work behind an initialization check and hands it the shared config, core and client.
 * executeAsyncTask builds on execute for network calls. It rejects a call while one is running,
 * marks the start and observes the Single on the Android main thread, then routes the outcome to
 * handleSuccess or handleError.
 */
package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.exceptions.FakeFinderApiException
import com.evvatec.android.sdk.base.log.EvvatecLog
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.service.FakeFinderService
import com.evvatec.android.sdk.internal.FakeFinderInternalDelegate
import com.evvatec.android.sdk.internal.EvvatecInternalCore
import com.evvatec.android.sdk.internal.api.EvvatecInternalClient

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

/**
 * Members of FakeFinderInternalDelegate that this class does not override are forwarded to
 * delegate.
 */
internal open class FakeFinderInternalService<T>(
    delegate: FakeFinderInternalDelegate
) : FakeFinderService<T>(), FakeFinderInternalDelegate by delegate {

    fun <ReturnType> execute(
        func: (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient) -> ReturnType,
        fallback: ReturnType
    ): ReturnType {
        // func runs only after checkInitialized; fallback is passed through to _excute for
        // the uninitialized case.
        return _excute(
            { checkInitialized() },
            { func(fakeFinderConfig, evvatecCore, evvatecClient) },
            fallback
        )
    }

    fun execute(
        func: (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient) -> Unit
    ) {
        execute(func, Unit)
    }

    fun executeAsyncTask(func: (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient) -> Single<Pair<String, T>>) {
        // A request is already running
        if (isOnProgress()) {
            handleError(null, 200)
            return
        }

        onProcessStart()
        // With a null fallback, the ?. chain subscribes only when a non-null Single comes back.
        execute(func, null)?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { result ->
                    handleSuccess(result.first, result.second)
                },
                {
                    if (it is FakeFinderApiException) {
                        handleError(it.message, it.errorCode)
                    } else {
                        // Other errors carry no code of their own, and all of them map to 102.
                        handleError(it.message, 102)
                    }
                    // Every failure is also logged, whatever code was reported.
                    EvvatecLog.e(it, "FakeAppService", "Api call error")
                }
            )?.addTo(disposable)

    }
}
