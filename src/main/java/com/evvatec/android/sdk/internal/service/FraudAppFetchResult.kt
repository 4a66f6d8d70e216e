/*
 * Runs one fraud-app sync round as a reactive chain and emits the server's request id with its
 * fraud-app result. Stored entities are summarised into a sync payload and sent through the
 * client. A FINISHED response stops the service's loop, and a READY response triggers an integrity
 * upload of the stored master app items. The whole chain is null when the repository gives no
 * entity source.
 */
package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.model.fake_app.MstAppItem
import com.evvatec.android.sdk.base.model.fraud_app.FraudAppResult
import com.evvatec.android.sdk.base.model.fraud_app.FraudAppResultStatus
import com.evvatec.android.sdk.internal.EvvatecInternalCore
import com.evvatec.android.sdk.internal.api.EvvatecInternalClient
import com.evvatec.android.sdk.internal.repository.FakeFinderRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Fetch fraud app result
 */
internal class FraudAppFetchResult(private val service: FraudAppService) : (
    FakeFinderConfig,
    EvvatecInternalCore,
    EvvatecInternalClient
) -> Single<Pair<String?, FraudAppResult>>? {
    override fun invoke(
        config: FakeFinderConfig,
        core: EvvatecInternalCore,
        client: EvvatecInternalClient
    ): Single<Pair<String?, FraudAppResult>>? {
        val context = config.context
        // Written in the second step and read only by the final callable, so both variables live
        // outside the chain.
        var requestId: String? = null
        var fraudAppResult: FraudAppResult = FraudAppResult()

        return FakeFinderRepository.getAllEntities()
            ?.subscribeOn(Schedulers.from(service.executor))
            ?.observeOn(Schedulers.io())
            ?.flatMap {
                // Entities with no time count as 0, and an empty table also yields 0.
                val latestUpdatedTime = it.maxByOrNull { m -> m.updatedTime ?: 0L }?.updatedTime ?: 0L
                val updateCounts = it.size
                // Counts are sent as strings, so five entities with two IN_PROGRESS give "5" and
                // "2".
                val inProgressCounts = it.filter { e -> e.fakeAppResult == FakeAppResultStatus.IN_PROGRESS }.size

                Single.fromCallable {
                    val payload = core.generateFraudAppSyncPayload(
                        context,
                        latestUpdatedTime.toString(),
                        updateCounts.toString(),
                        inProgressCounts.toString(),
                    )

                    payload.installId = config.installId
                    client.syncFraudApp(payload)
                }
            }
            ?.flatMap { resp ->
                requestId = resp.requestId
                // A response without data becomes an empty result rather than an error.
                fraudAppResult = resp.data ?: FraudAppResult()

                // Stopping the loop does not end this chain, and the result is still emitted.
                if (fraudAppResult.status == FraudAppResultStatus.FINISHED) service.stopFraudAppLoop()

                if (fraudAppResult.status == FraudAppResultStatus.READY)
                    return@flatMap FakeFinderRepository.getMstAppItems()

                // Any status other than READY yields an empty list, which the next step turns into
                // immediate completion.
                return@flatMap Single.just(emptyList<MstAppItem>())
            }
            ?.flatMapCompletable { list ->
                if (list.isEmpty()) return@flatMapCompletable Completable.complete()

                // The integrity call's return value is discarded, and only a thrown error fails
                // the chain.
                Completable.fromCallable {
                    val payload = core.generateFraudAppIntegrityPayload(context, list)
                    payload.installId = config.installId
                    client.integrityFraudApp(payload)
                }
            }
            ?.andThen(
                Single.fromCallable {
                    // Built with fromCallable so the captured variables are read after sync and
                    // upload finish, not when the chain is assembled.
                    Pair(requestId, fraudAppResult)
                }
            )
    }
}
