/*
 * Builds the voltage widget for each widget id through VoltageWidgetBuilder, always passing the
 * fixed text "-".
 */
package com.garradex.changantweaker.widgets.defs

import app.canvas.BaseWidgetProvider
import app.widget.VoltageWidgetBuilder

import android.content.Context
import android.widget.RemoteViews

class VoltageWidgetProvider : BaseWidgetProvider() {
    override fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews {
        return VoltageWidgetBuilder.buildVoltageView(context, appWidgetId, "-")
    }
}
