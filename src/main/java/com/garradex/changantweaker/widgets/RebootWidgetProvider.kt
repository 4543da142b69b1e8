/*
 * Turns a home-screen widget into a two-tap reboot button. A first tap arms it: onReceive stores a
 * deadline of elapsedRealtime plus five seconds in the widget_reboot preferences and sets an exact
 * alarm that sends a disarm broadcast at that deadline. A second tap before the deadline clears
 * that state and asks PowerProxy to reboot. isArmed reads the stored deadline, and updateWidget
 * draws the idle or armed face and rebinds the tap broadcast. Each lifecycle callback redraws from
 * isArmed, so the face follows the stored state.
 */
package com.garradex.changantweaker.widgets

import layout.DownloadHolder
import app.view.WidgetUtils
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import com.beltenor.serversdk.power.PowerProxy
import com.garradex.changantweaker.R
import util.LogBuffer

class RebootWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Length of the arm window: a tap at elapsed time 100000 ms arms the widget until 105000
         * ms.
         */
        private const val TIME_ON_DISPLAY_MS = 5000L

        /**
         * Clears the deadline and cancels any pending disarm alarm. It is called from a confirming
         * tap, from the alarm itself and from onDeleted, so it must cope with nothing being
         * scheduled.
         */
        fun disarm(context: Context, appWidgetId: Int) {
            context.getSharedPreferences("widget_reboot", Context.MODE_PRIVATE)
                .edit()
                .remove(LogBuffer.widgetPrefKey(appWidgetId))
                .apply()

            val intent = Intent(context, RebootWidgetProvider::class.java).apply {
                action = "net.fennora.widget.action.REBOOT_DISARM"
                putExtra("appWidgetId", appWidgetId)
            }
            // FLAG_NO_CREATE returns the PendingIntent created by the arm path only if it still
            // exists, and null otherwise, so nothing new is created here. It matches because the
            // component, action and 100000 + appWidgetId request code equal the ones used when
            // arming.
            val pi = PendingIntent.getBroadcast(
                context,
                100000 + appWidgetId,
                intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
            pi?.let {
                (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(it)
                // Cancelling the PendingIntent as well as the alarm makes a later FLAG_NO_CREATE
                // lookup return null.
                it.cancel()
            }
        }

        fun isArmed(context: Context, appWidgetId: Int): Boolean {
            val armedUntil = context.getSharedPreferences("widget_reboot", Context.MODE_PRIVATE)
                .getLong(LogBuffer.widgetPrefKey(appWidgetId), 0L)
            // A missing key reads as 0 and counts as unarmed. With a deadline of 105000, a check
            // at 103000 is armed and a check at 105001 is not. Both sides use elapsedRealtime,
            // which is the clock the alarm is set on.
            return armedUntil > 0L && SystemClock.elapsedRealtime() <= armedUntil
        }

        fun updateWidget(context: Context, appWidgetId: Int, armed: Boolean) {
            val views = RemoteViews(context.packageName, R.layout.widget_button_circle)
            // Armed shows only img_icon and idle shows only img_bg_idle, so exactly one face is
            // visible.
            views.setViewVisibility(R.id.img_bg_idle, if (armed) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.img_icon, if (armed) View.VISIBLE else View.GONE)

            val size = WidgetUtils.getWidgetSize(context, appWidgetId)
            // When no size is known, no padding is set here and the layout's own padding applies.
            if (size != null) {
                val padRatio = 0.75f
                val padding = DownloadHolder.computePadding(size.widthPx, padRatio, size.heightPx)
                // The returned pair is applied as top and bottom padding only; left and right stay
                // 0.
                views.setViewPadding(R.id.img_bg_idle, 0, padding.first, 0, padding.second)
                views.setViewPadding(R.id.img_icon, 0, padding.first, 0, padding.second)
            }

            val tapIntent = Intent(context, RebootWidgetProvider::class.java).apply {
                action = "net.fennora.widget.action.REBOOT_TAP"
                putExtra("appWidgetId", appWidgetId)
            }
            // Request code appWidgetId keeps one tap PendingIntent per widget, and
            // FLAG_UPDATE_CURRENT refreshes its extra on each redraw.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_button_container, pendingIntent)
            // A failed widget update is swallowed, so the tap or alarm broadcast that triggered it
            // still runs to the end.
            runCatching {
                AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
            }.onFailure {
                it.message
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            // Redrawing from stored state lets a widget that was just armed keep its armed face
            // across system updates.
            updateWidget(context, appWidgetId, isArmed(context, appWidgetId))
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        updateWidget(context, appWidgetId, isArmed(context, appWidgetId))
    }

    override fun onReceive(context: Context, intent: Intent) {
        val ctx = context
        // Broadcasts without this extra get INVALID_APPWIDGET_ID and are ignored by both actions
        // below.
        val appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
        when (intent.action) {
            "net.fennora.widget.action.REBOOT_TAP" -> {
                if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
                if (isArmed(ctx, appWidgetId)) {
                    // Disarming and drawing the idle face happen before the reboot attempt. If the
                    // reboot throws or no service is found, the widget is already idle and the
                    // next tap arms it again.
                    disarm(ctx, appWidgetId)
                    updateWidget(ctx, appWidgetId, false)
                    // A failing interface lookup is treated like a missing power service
                    val hasPowerService = runCatching {
                        PowerProxy.getInstance().getInterface() != null
                    }.onFailure {
                        it.message
                    }.getOrDefault(false)
                    if (hasPowerService) {
                        try {
                            PowerProxy.getInstance().reboot("Перезагрузка через SDK")
                        } catch (t: Throwable) {
                            t.message
                            Toast.makeText(ctx, 2131820725, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(ctx, 2131820725, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Arm path: the deadline is saved first. An alarm is then set for the same
                    // value, so the DISARM branch resets the face if the window ends without a
                    // second tap.
                    val until = SystemClock.elapsedRealtime() + TIME_ON_DISPLAY_MS
                    ctx.getSharedPreferences("widget_reboot", Context.MODE_PRIVATE)
                        .edit()
                        .putLong(LogBuffer.widgetPrefKey(appWidgetId), until)
                        .apply()
                    val disarmIntent = Intent(ctx, RebootWidgetProvider::class.java).apply {
                        action = "net.fennora.widget.action.REBOOT_DISARM"
                        putExtra("appWidgetId", appWidgetId)
                    }
                    // Request code 100000 + appWidgetId keeps this alarm apart from the tap
                    // PendingIntent, and it is the code disarm looks up.
                    val disarmPi = PendingIntent.getBroadcast(
                        ctx,
                        100000 + appWidgetId,
                        disarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    disarmPi?.let {
                        (ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)
                            ?.setExact(AlarmManager.ELAPSED_REALTIME, until, it)
                    }
                    updateWidget(ctx, appWidgetId, true)
                }
            }
            "net.fennora.widget.action.REBOOT_DISARM" -> {
                // Reached when the arm alarm fires at the deadline. It clears the stored deadline
                // and returns the face to idle.
                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    disarm(ctx, appWidgetId)
                    updateWidget(ctx, appWidgetId, false)
                }
            }
            else -> super.onReceive(context, intent)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Removing a widget drops its deadline and any pending alarm, so neither outlives the
        // widget.
        appWidgetIds.forEach { disarm(context, it) }
    }
}
