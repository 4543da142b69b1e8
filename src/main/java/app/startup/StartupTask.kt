/*
 * Runs one of several startup jobs chosen by an integer action code. The jobs are launching boot
 * autostart items, syncing app locales into the platform locale service, writing the ART profile
 * on a one-thread executor, and starting AutostartForegroundService. Action 2 only schedules
 * action 3 on a new executor, so the profile write runs off the caller's thread.
 */
package app.startup

import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.app.x_2
import androidx.appcompat.app.y_2
import androidx.collection.b_2
import androidx.core.app.AppLocalesStorageHelper
import androidx.core.os.LocaleListCompat
import androidx.core.os.LocaleListPlatformWrapper
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.c_2
import com.garradex.changantweaker.autostart.AutostartForegroundService
import com.garradex.changantweaker.autostart.AutostartLauncher
import com.garradex.changantweaker.autostart.AutostartManager
import com.garradex.changantweaker.data.model.AutostartEvent
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Action codes 0 to 3 select a fixed job; any other value starts the autostart foreground service.
 */
class StartupTask(private val context: Context, private val action: Int) : Runnable {
    override fun run() {
        val context = this.context
        when (this.action) {
            0 -> {
                try {
                    val manager = AutostartManager(context)
                    val itemsForEvent = manager.getItemsForEvent(AutostartEvent.BOOT_COMPLETED)
                    // Launching happens only when at least one item is registered for
                    // BOOT_COMPLETED, and any exception during lookup or launch is dropped.
                    if (!itemsForEvent.isEmpty()) {
                        itemsForEvent.size
                        AutostartLauncher.launchItemsForEvent(
                            context,
                            AutostartEvent.BOOT_COMPLETED,
                            itemsForEvent
                        )
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                val sdkInt = Build.VERSION.SDK_INT
                // The locale sync below runs only on API 33 and later.
                if (sdkInt >= 33) {
                    val componentName = ComponentName(
                        context,
                        "androidx.appcompat.app.AppLocalesMetadataHolderService"
                    )
                    // The value 1 is the enabled component state. Because the component is enabled
                    // once syncing finishes, the sync runs only until that has happened.
                    if (context.getPackageManager()
                            .getComponentEnabledSetting(componentName) != 1
                    ) {
                        val locales: LocaleListCompat
                        if (sdkInt >= 33) {
                            // The locale service of the first live delegate with a context decides
                            var localeManager: Any? = null
                            // Walks the registered delegates, skipping cleared weak references and
                            // delegates without a context, and stops at the first one that yields
                            // a service.
                            val iterator = b_2(AppCompatDelegate.g)
                            while (iterator.hasNext()) {
                                val delegate = (iterator.next() as WeakReference<*>).get() as AppCompatDelegate?
                                    ?: continue
                                val delegateContext = (delegate as AppCompatDelegateImpl).k ?: continue
                                localeManager = delegateContext.getSystemService("locale")
                                break
                            }
                            // With no locale service found, the fallback list is used.
                            locales = if (localeManager != null) {
                                LocaleListCompat(LocaleListPlatformWrapper(y_2.a(localeManager)))
                            } else {
                                LocaleListCompat.b
                            }
                        } else {
                            locales = AppCompatDelegate.c ?: LocaleListCompat.b
                        }
                        // Hand the locales stored by the app to the locale service when it has none
                        if (locales.c()) {
                            val storedLocales = AppLocalesStorageHelper.readLocales(context)
                            val localeService = context.getSystemService("locale")
                            if (localeService != null) {
                                y_2.b(localeService, x_2.a(storedLocales))
                            }
                        }
                        // The flags are enabled state and DONT_KILL_APP, which records that the
                        // sync is done without restarting the app.
                        context.getPackageManager()
                            .setComponentEnabledSetting(componentName, 1, 1)
                    }
                }
                // This assignment runs on every SDK level, including when the block above is
                // skipped.
                AppCompatDelegate.f = true
            }

            2 -> {
                // The executor keeps no core threads, has at most one thread and uses an unbounded
                // queue, so its single thread can end once the queued task has run.
                ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                    .execute(StartupTask(context, 3))
            }

            3 -> {
                val executor =
                    c_2()
                // When reached through action 2, this profile write runs on that executor's
                // thread.
                ProfileInstaller.writeProfile(context, executor, ProfileInstaller.a, false)
            }

            else -> {
                AutostartForegroundService.start(context)
            }
        }
    }
}
