package com.evrario.network

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.evrario.network.params.SealedRequestParams
import com.evrario.network.task.NetworkTask
import com.evrario.network.task.TaskManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The client the screens call: `NetworkClient.with(context).request(params, Task::class.java) { task -> }`.
 * The callback runs on the main thread once the task's doAfterExecute has run; it is skipped when the
 * client's Activity is finishing or destroyed by then.
 */
class NetworkClient private constructor(private val context: Context) {

    fun <P : SealedRequestParams, R, T : NetworkTask<P, R>> request(params: P, clazz: Class<T>, callback: (T) -> Unit) {
        val task = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        TaskManager.execute(task, params) {
            val activity = context as? Activity
            if (activity == null || !(activity.isFinishing || activity.isDestroyed)) callback(it)
        }
    }

    /** Suspend form: resumes with the finished task. */
    suspend fun <P : SealedRequestParams, R, T : NetworkTask<P, R>> awaitRequest(params: P, clazz: Class<T>): T =
        suspendCancellableCoroutine { continuation ->
            request(params, clazz) { if (continuation.isActive) continuation.resume(it) }
        }

    companion object {
        @JvmStatic
        fun with(context: Context): NetworkClient = NetworkClient(context)

        @JvmStatic
        fun with(fragment: Fragment): NetworkClient = NetworkClient(fragment.requireContext())
    }
}
