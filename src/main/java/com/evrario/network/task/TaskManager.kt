package com.evrario.network.task

import android.os.Handler
import android.os.Looper
import com.evrario.network.anno.ExecuteMode
import com.evrario.network.anno.getTaskTypeValue
import com.evrario.network.params.SealedRequestParams
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs tasks on a worker pool and hands them back on the main thread after doAfterExecute.
 * A task class marked @TaskExecuteMode(SingleInstance) runs once at a time: a request made while
 * one is in flight is dropped.
 */
object TaskManager {

    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val singleRunning = ConcurrentHashMap.newKeySet<Class<*>>()

    /** Returns false when the task was dropped because of its execute mode. */
    fun <P : SealedRequestParams, T : NetworkTask<P, *>> execute(task: T, params: P, onDone: (T) -> Unit): Boolean {
        val single = task.javaClass.getTaskTypeValue() == ExecuteMode.SingleInstance
        if (single && !singleRunning.add(task.javaClass)) return false
        executor.execute {
            task.execute(params)
            mainHandler.post {
                if (single) singleRunning.remove(task.javaClass)
                task.doAfterExecute()
                onDone(task)
            }
        }
        return true
    }
}
