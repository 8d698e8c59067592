/*
 * Routes bridge URLs to native actions. A URL is handled only when its host is "websdk" and its
 * scheme equals the manager's bridgeScheme. Its "action" query parameter then picks a handler from
 * a fixed map. The request, photo and scan handlers build a task from the URL and run it unless
 * the fragment claims the task through needOverrideHybridTask. "back" finishes the hosting
 * activity.
 */
package com.evrario.lib_android_websdk

import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.evrario.lib_android_websdk.task.HybridPhotoTask
import com.evrario.lib_android_websdk.task.HybridRequestTask
import com.evrario.lib_android_websdk.task.HybridScanTask

object HybridTaskHandler {

    /**
     * Keys are exact, case-sensitive action names. Adding an action needs one entry here plus a
     * function with the same (HybridFragment, String) signature.
     */
    private val functionMap = mapOf<String,(HybridFragment,String)->Unit>(
            "sendRequest" to ::sendRequest,
            "takePhoto" to ::takePhoto,
            "scanCode" to ::scanCode,
            "back" to ::close)

    fun handleHybridTask(fragment: HybridFragment,url: String) : Boolean{
        val action = Uri.parse(url).host
        val isSFWebSDKAction = action == "websdk" && Uri.parse(url).scheme == fragment.mHybridManager.bridgeSettings.bridgeScheme
        return if(isSFWebSDKAction){
            val functionName = Uri.parse(url).getQueryParameter("action")?:""
            if(functionMap.keys.contains(functionName)){
                functionMap[functionName]!!.invoke(fragment,url)
                true
            }else{
                false
            }
        }else{
            false
        }
    }

    private fun sendRequest(hybridFragment: HybridFragment,url: String){
        // A failure in parsing or executing the request is logged and shown to the user as a short
        // toast.
        try {
            val task = HybridRequestTask()
            task.init(url)
            if(!hybridFragment.needOverrideHybridTask(task)){
                task.excuteTask(hybridFragment)
            }
        }catch (e:Exception){
            Log.e("onConsoleMessage",e.message)
            Toast.makeText(hybridFragment.activity,"\u8bf7\u6c42\u53c2\u6570\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",Toast.LENGTH_SHORT).show()
        }
    }

    private fun takePhoto(hybridFragment: HybridFragment,url: String){
        val task = HybridPhotoTask()
        task.init(url)
        if(!hybridFragment.needOverrideHybridTask(task)){
            task.excuteTask(hybridFragment)
        }
    }

    private fun scanCode(hybridFragment: HybridFragment,url: String){
        val task = HybridScanTask()
        task.init(url)
        if(!hybridFragment.needOverrideHybridTask(task)){
            task.excuteTask(hybridFragment)
        }
    }

    private fun close(hybridFragment: HybridFragment,url: String){
        hybridFragment.activity?.finish()
    }
}
