/*
 * Stand-in for Play services' Tasks factory (play-services-tasks): completed tasks holding a value
 * or a failure. Used by the ML Kit barcode-scanner stand-in.
 */
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Done<>(null, e);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override public boolean isComplete() { return true; }

        @Override public boolean isSuccessful() { return exception == null; }

        @Override public T getResult() {
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }

        @Override public Exception getException() { return exception; }
    }
}
