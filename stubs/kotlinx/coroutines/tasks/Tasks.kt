/*
 * Stand-in for kotlinx-coroutines-play-services' Task.await(), over the Task stand-in in
 * stubs/com/google/android/gms/tasks: every stand-in Task is already complete, so await returns
 * its value or throws its failure without suspending.
 */
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.Task

@Suppress("RedundantSuspendModifier")
suspend fun <T> Task<T>.await(): T {
    exception?.let { throw it }
    return result
}
