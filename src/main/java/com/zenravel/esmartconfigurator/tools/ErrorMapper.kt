/*
 * Turns a failure into either a numeric code or a user-facing string, judging only by the
 * Throwable's cause. A cause that is an HttpException with status 401 means the session was
 * rejected. Every other case, including a null error or a null cause, falls to 0 or the
 * unknown-error string.
 */
package com.zenravel.esmartconfigurator.tools

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import retrofit2.HttpException

class ErrorMapper {

    companion object {
        // 1 when the session was rejected (HTTP 401), otherwise 0
        fun decodeThrowable(error: Throwable?) : Int {
            when (error?.cause) {
                is HttpException -> {
                    if (((error.cause as HttpException).code()) == 401)
                        return 1
                }
                else -> {
                    return 0
                }
            }
            // Reached only when the cause is an HttpException whose code is not 401.
            return 0
            }

        fun messageFromThrowable(error: Throwable?): String {
            return when(error?.cause) {
                is HttpException -> {
                    if (((error.cause as HttpException).code()) == 401) {
                        EsmartConfigurator.getInstance().getString(R.string.error_session_closed)
                    } else {
                        EsmartConfigurator.getInstance().getString(R.string.error_unknown)
                    }
                }
                else -> {
                    EsmartConfigurator.getInstance().getString(R.string.error_unknown)
                }
            }
        }
    }
}
