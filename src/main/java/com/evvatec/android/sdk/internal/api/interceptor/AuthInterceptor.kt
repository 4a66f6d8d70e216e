/*
 * Adds the license-key and SDK-version headers to each request that passes through this
 * interceptor, and returns the response untouched.
 */
package com.evvatec.android.sdk.internal.api.interceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor(
    private val licenseKey: String
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val response = chain.run {
            // newBuilder copies the request, and addHeader appends rather than replacing any
            // header with the same name.
            proceed(
                request()
                    .newBuilder()
                    .addHeader("FAKE-FINDER-ACCESS-KEY", licenseKey)
                    .addHeader("FAKE-FINDER-SDK-VERSION", "2.2.7")
                    .build()
            )
        }

        return response
    }
}
