/*
 * Runs submitted coroutines one at a time, in submission order. Each task is launched lazily and
 * queued, and one consumer loop starts and awaits each task before taking the next.
 */
package com.renvinia.android.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class JobQueue {

    private val scope = MainScope()

    private val queue = Channel<Job>(Channel.UNLIMITED)

    init {
        scope.launch(Dispatchers.Default) {
            // join also starts a lazy job, so each task begins only after the previous one has
            // finished.
            for (task in queue) {
                task.join()
            }
        }
    }

    fun cancel() {
        queue.cancel()
    }

    fun submit(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        // The lock keeps the order of launching and queueing the same for callers on different
        // threads.
        synchronized(this) {
            val task = scope.launch(context, CoroutineStart.LAZY, block)
            queue.trySend(task)
        }
    }
}
