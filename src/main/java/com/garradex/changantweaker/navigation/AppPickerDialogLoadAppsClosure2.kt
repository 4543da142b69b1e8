/*
 * Loads installed packages for the app picker. The list is built on the IO dispatcher, then
 * applied to the shared PickerState on the main dispatcher before onLoaded runs. applyLoadedApps
 * replaces picker.selectedApps with the loaded apps, leaving out the builder's excluded packages
 * and flagging its preselected ones. It then refreshes the adapter. On an exception, onLoaded
 * still runs on the main thread, so the caller's completion step happens even when loading fails.
 */
package com.garradex.changantweaker.navigation

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppPickerDialogLoadAppsClosure2(
    private val picker: PickerState,
    private val onLoaded: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val loadedApps = withContext(Dispatchers.IO) { queryInstalledApps(picker) }
            withContext(Dispatchers.Main) { applyLoadedApps(picker, loadedApps, onLoaded) }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) { onLoaded() }
        }
    }
}

private fun queryInstalledApps(picker: PickerState): List<AppInfo> {
    val context = picker.context
    val packageManager = context.packageManager
    val installedApps = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
    
    installedApps.size
    
    val apps = installedApps.map { packageInfo ->
        val applicationInfo = packageInfo.applicationInfo
        // A missing applicationInfo counts as flags 0, so that package is treated as not a system
        // app.
        val isSystemApp = (applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM != 0
        
        // Получаем размер APK
        val apkSize = try {
            // File.length gives 0 for a path that does not exist, and a thrown exception also
            // yields 0L.
            val sourceDir = applicationInfo?.sourceDir ?: ""
            File(sourceDir).length()
        } catch (e: Exception) {
            0L
        }
        
        AppInfo(
            packageName = packageInfo.packageName,
            appName = applicationInfo?.loadLabel(packageManager)?.toString() 
                ?: packageInfo.packageName,
            icon = applicationInfo?.loadIcon(packageManager)
                ?: context.getDrawable(android.R.drawable.sym_def_app_icon)!!,
            isSystemApp = isSystemApp,
            versionName = packageInfo.versionName ?: "",
            versionCode = packageInfo.longVersionCode,
            installTime = packageInfo.firstInstallTime,
            updateTime = packageInfo.lastUpdateTime,
            appSize = apkSize
        )
    }
    
    return apps
}

private fun applyLoadedApps(picker: PickerState, loadedApps: List<AppInfo>, onLoaded: () -> Unit) {
    // Clearing first means each load replaces the shared list rather than adding to it.
    picker.selectedApps.clear()
    
    val config = picker.builder
    val apps = if (config.excludedApps.isEmpty()) {
        loadedApps
    } else {
        loadedApps.filter { app -> !config.excludedApps.contains(app.packageName) }
    }
    
    picker.selectedApps.addAll(apps)
    
    // Preselection matches by package name and only sets flags to true. Excluded packages were
    // filtered out above, so they are never marked.
    if (config.selectedApps.isNotEmpty()) {
        picker.selectedApps.forEach { app ->
            if (config.selectedApps.contains(app.packageName)) {
                app.selected = true
            }
        }
    }
    
    apps.size
    loadedApps.size
    apps.size
    
    // The adapter may still be null, in which case nothing is refreshed, but onLoaded runs either
    // way.
    picker.adapter?.notifyDataSetChanged()
    onLoaded()
}
