/*
 * Provides one shared coroutine exception handler that prints every uncaught coroutine error to
 * standard output. In debug builds it also rethrows the error so the failure surfaces; otherwise
 * the error is only printed.
 */
package com.renvinia.android.util;

import com.renvinia.android.CLZApplication;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UtilKtKt {
    private static final CoroutineExceptionHandler genericCoroutineExceptionHandler;

    public static final CoroutineExceptionHandler getGenericCoroutineExceptionHandler() {
        return genericCoroutineExceptionHandler;
    }

    static {
        // Registered under CoroutineExceptionHandler.Key so coroutine contexts find it as their
        // exception handler.
        genericCoroutineExceptionHandler = new UtilKtKt.GenericCoroutineExceptionHandler(CoroutineExceptionHandler.Key);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked throwable passes without being
        // declared; the RuntimeException return type lets callers write throw rethrow(error).
        throw (T) thrown;
    }

    static final class GenericCoroutineExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        public GenericCoroutineExceptionHandler(CoroutineExceptionHandler.Key key) {
            super(key);
        }

        @Override
        public void handleException(CoroutineContext context, Throwable error) {
            String message = "CoroutineExceptionHandler got " + error;
            System.out.println(message);
            if (CLZApplication.DEBUG) {
                // Only in debug builds does the original throwable propagate; release builds just
                // print it.
                throw rethrow(error);
            }
        }
    }
}
