package com.solrodor.merchant

import androidx.core.content.FileProvider
import androidx.startup.AppInitializer
import com.solrodor.merchant.network.TestBackend
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.TestEnvironment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.inject.Injector

/**
 * What comes before the app on this machine and on a device, for every test and the start
 * (AppLauncher); registered in META-INF/services. Before Robolectric creates the application: the
 * backend stand-in is up, so the developer settings' hosts ("url", "payUrl") point at it when the app
 * reads them; and the manifest's providers are created before Application.onCreate, as a device does
 * (androidx.startup's InitializationProvider runs MMKVInitializer).
 */
class AppStartPlugin(private val injector: Injector) : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        TestBackend.server
        // Each start is a new process on a device: the libraries forget what an earlier test's start kept
        // (androidx.startup its initialised components, FileProvider its paths under that test's folders).
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        (injector.getInstance(TestEnvironment::class.java) as AndroidTestEnvironment).setInstallContentProviders(true)
    }
}
