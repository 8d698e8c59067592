package com.solrodor.merchant.service

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.evrario.lib.v5chat.CsSDKInitService
import com.evrario.lib_android_shadow.JobSchedulerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start launches the keep-alive service: it shows its foreground notification, schedules
 * the job that relaunches it, and is relaunched when the job runs or the task is swiped away.
 */
@RunWith(RobolectricTestRunner::class)
class KeepAliveServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theAppsStartKeepsTheAliveServiceInTheForegroundAndItsJobRelaunchesIt() {
        // V5Chat's service, started before by the start's initializer (MMKVInitializer), is not the one here.
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className != CsSDKInitService::class.java.name }
        assertEquals(AliveService::class.java.name, start.component!!.className)
        assertTrue(start.getBooleanExtra("show_notification", false))
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(notifications.getNotificationChannel("merchant"))

        val alive = Robolectric.buildService(AliveService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(21, shadowOf(alive).lastForegroundNotificationId)
        assertEquals("示例速递", shadowOf(shadowOf(alive).lastForegroundNotification).contentTitle.toString())
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).getPendingJob(1)!!
        assertEquals(JobSchedulerService::class.java.name, job.service.className)
        assertTrue(job.isPeriodic)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, AliveService::class.java)))

        Robolectric.buildService(JobSchedulerService::class.java).create().get().onStartJob(null)
        assertEquals(AliveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Swiped away: its relaunch timer stops and it is started again at once.
        alive.onTaskRemoved(null)
        assertEquals(AliveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
