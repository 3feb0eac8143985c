package com.zenravel.esmartconfigurator.tools

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import retrofit2.HttpException

class ErrorMapper {

    companion object {
        // 1 when the session was rejected (HTTP 401), otherwise 0
        fun decodeThrowable(e1: Throwable?) : Int {
            // Only the wrapped cause is checked, so a bare HttpException, a null throwable or a
            // null cause all give 0.
            when (e1?.cause) {
                is HttpException -> {
                    if (((e1.cause as HttpException).code()) == 401)
                        return 1
                }
                else -> {
                    return 0
                }
            }
            return 0
            }

        /**
         * This follows decodeThrowable: only a cause with HTTP 401 gives the session-closed text,
         * and everything else gives the unknown-error text.
         */
        fun messageFromThrowable(e1: Throwable?): String {
            return when(e1?.cause) {
                is HttpException -> {
                    if (((e1.cause as HttpException).code()) == 401) {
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
