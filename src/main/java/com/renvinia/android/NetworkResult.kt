/*
 * Wraps a network outcome as either a success holding data or an error holding a message and an
 * optional code.
 */
package com.renvinia.android

import com.renvinia.android.util.CLZResponse

sealed class NetworkResult<T>
{
    class Success<T>(val data: T): NetworkResult<T>()
    class Error<T>(val message: String?, val code: Int? = null) : NetworkResult<T>()
    {
        constructor(clzResponse: CLZResponse) : this(clzResponse.responseMessage, clzResponse.responseCode)

        /**
         * Sets the code to -1, not to the primary constructor's null default.
         */
        constructor(errorMessage: String) : this(errorMessage, -1)
    }
}
