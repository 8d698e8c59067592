/*
 * Runs a passport task off the main thread and hands the finished task to the callback on the
 * main thread.
 */
package com.miravio.pass.core.launcher

import android.os.Handler
import android.os.Looper
import com.miravio.pass.core.base.PassApiTask
import com.miravio.pass.core.model.request.AbsBaseRequestModel
import java.util.concurrent.Executors

object PassTaskLauncher {

    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "pass-task").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    fun <Req : AbsBaseRequestModel, T : PassApiTask<in Req, *>> launch(
        taskClass: Class<T>,
        model: Req,
        callback: (T) -> Unit
    ) {
        val task = taskClass.newInstance()
        val request = task.buildRequest(model)
        executor.execute {
            task.execute(request)
            mainHandler.post { callback(task) }
        }
    }
}
