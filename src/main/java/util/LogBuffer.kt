package util

/**
 * Keys of the per-widget values that the widgets keep in their SharedPreferences.
 */
object LogBuffer {

    /** Key of the value kept for the widget [appWidgetId] (the reboot widget: the time its arming runs out). */
    fun widgetPrefKey(appWidgetId: Int): String = "widget_$appWidgetId"
}
