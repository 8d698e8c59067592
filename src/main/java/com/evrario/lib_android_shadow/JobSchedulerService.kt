/*
 * The job target scheduled by CoreService; each run launches the registered service class if there
 * is one.
 */
package com.evrario.lib_android_shadow

import com.miravio.service.ServiceLauncher
import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService

@TargetApi(21)
class JobSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        ServiceLauncher.getServiceClass()?.also {
            ServiceLauncher.launch(applicationContext, it)
        }
        // Returning false reports the job finished at once, with no work left running in the
        // background.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning false asks the scheduler not to reschedule a stopped run.
        return false
    }
}
