/*
 * Stand-in for Play services' Task (com.google.android.gms:play-services-tasks), as far as the
 * barcode-scanner stand-in needs it: the result of a finished piece of work, either a value or the
 * exception it failed with. The stand-in scanner finishes its work before it returns the task, so
 * every Task here is complete; kotlinx.coroutines.tasks.await (stand-in, same tree) reads it.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** The value of a successful task; throws the failure (wrapped) otherwise. */
    public abstract TResult getResult();

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();
}
