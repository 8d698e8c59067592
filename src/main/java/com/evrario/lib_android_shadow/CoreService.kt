/*
 * An abstract base service that sets up several ways to relaunch the service class registered with
 * ServiceLauncher, whenever it starts with no timer active. On API 21 and later it schedules a
 * persisted periodic job targeting JobSchedulerService; on earlier versions it sets a repeating
 * wake-up alarm. It also starts a once-a-minute timer that launches the class, and it enables that
 * class's component. Removing the task disposes the timer and relaunches at once.
 */
package com.evrario.lib_android_shadow

import com.miravio.service.ServiceLauncher
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.miravio.service.ServiceCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class CoreService : ServiceCompat() {
    /**
     * Null or disposed means setup has not run yet or was torn down by onTaskRemoved; this guard
     * keeps repeated start commands from scheduling everything again.
     */
    private var disposable: Disposable? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (disposable == null || disposable!!.isDisposed) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Job id 1 is fixed, so scheduling again replaces the earlier job; 6 * 60 * 1000
                // is 360000 ms, or six minutes.
                val builder = JobInfo.Builder(1, ComponentName(applicationContext, JobSchedulerService::class.java))
                        .setPeriodic(6 * 60 * 1000)
                if (Build.VERSION.SDK_INT >= 24) {
                    // From API 24 the period and flex become the platform minimums, which replaces
                    // the six-minute value.
                    builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis())
                }
                // The persisted flag keeps the job scheduled across device reboots.
                builder.setPersisted(true)
                val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.schedule(builder.build())
            } else {
                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val pendingIntent = PendingIntent.getService(applicationContext,
                        1,
                        Intent(applicationContext, ServiceLauncher.getServiceClass()),
                        PendingIntent.FLAG_UPDATE_CURRENT)
                // The first alarm fires three minutes from now, then every 180000 ms; request code
                // 1 with FLAG_UPDATE_CURRENT reuses a single pending intent.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * 60 * 1000, 3 * 60 * 1000, pendingIntent)
            }
            // Each timer emits once after 60 seconds and completes, and repeat() resubscribes it;
            // waiting happens on the io scheduler and the launch runs on the main thread.
            disposable = Observable.timer(60, TimeUnit.SECONDS)
                    .repeat()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        val serviceClass = ServiceLauncher.getServiceClass()
                        if (serviceClass != null) {
                            ServiceLauncher.launch(applicationContext, serviceClass)
                        }
                    }, ErrorPrinter)
            // Here the service class is required: a null from getServiceClass throws a
            // NullPointerException.
            packageManager.setComponentEnabledSetting(
                    ComponentName(this@CoreService.packageName, ServiceLauncher.getServiceClass()!!.name),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            )
        }
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Disposing the timer lets the next onStartCommand run the whole setup again.
        disposable?.dispose()
        ServiceLauncher.getServiceClass()?.also {
            ServiceLauncher.launch(applicationContext, it)
        }
        super.onTaskRemoved(rootIntent)
    }
}
