package com.evvatec.android.sdk.base.model

/**
 * This class is used when backend don't have to send any data.
 */
@Suppress("UndocumentedPublicClass")
data class NoDataResponse (
    val errorCode : Int = 0,
    val requestId : String = "",
    val message : String? = null,
    val success : Boolean? = null,
    val title : String? = null
)
