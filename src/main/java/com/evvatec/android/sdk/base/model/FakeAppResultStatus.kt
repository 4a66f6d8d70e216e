package com.evvatec.android.sdk.base.model

/**
 * Result of a fake app check, most severe first, in the order that FakeFinderDao ranks them.
 */
@Suppress("UndocumentedPublicClass")
enum class FakeAppResultStatus {
    DANGER,
    WARNING,
    INVALID,
    NOT_FOUND,
    WHITELIST,
    VALID,
    /**
     * FakeFinderConverter also reads any stored name it does not know as this status.
     */
    IN_PROGRESS
}
