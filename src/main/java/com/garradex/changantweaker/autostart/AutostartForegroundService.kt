package com.garradex.changantweaker.autostart

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.IBinder
import com.garradex.changantweaker.data.model.AutostartEvent

/**
 * Служба автозапуска на переднем плане: пока она работает, подключение к Wi-Fi или Bluetooth-устройства запускает
 * элементы, настроенные на это событие (AutostartLauncher); элемент со списком сетей срабатывает только в этих сетях.
 * Запускается при загрузке (WidgetAutostartReceiver, вместо вида 4 StartupTask).
 */
class AutostartForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "autostart"
        private const val NOTIFICATION_ID = 7301

        fun start(context: Context) {
            context.startForegroundService(Intent(context, AutostartForegroundService::class.java))
        }
    }

    private var wifiConnected = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    @Suppress("DEPRECATION")
                    val connected = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)?.isConnected == true
                    if (connected && !wifiConnected) {
                        @Suppress("DEPRECATION")
                        val ssid = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.ssid
                        launch(AutostartEvent.WIFI_CONNECTED, ssid)
                    }
                    wifiConnected = connected
                }
                BluetoothDevice.ACTION_ACL_CONNECTED -> launch(AutostartEvent.BLUETOOTH_CONNECTED, null)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Автозапуск", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setContentTitle("Автозапуск")
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        registerReceiver(receiver, IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** Runs the items of [event]; for Wi-Fi only those with no networks set or with [ssid] among them. */
    private fun launch(event: AutostartEvent, ssid: String?) {
        val items = AutostartManager(this).getItemsForEvent(event)
            .filter { event != AutostartEvent.WIFI_CONNECTED || it.wifiSsids.isEmpty() || ssid in it.wifiSsids }
        AutostartLauncher.launchItemsForEvent(this, event, items)
    }
}
