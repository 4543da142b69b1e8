/*
 * Builds the gear widget for each widget id through GearWidgetBuilder, always passing the same
 * fixed GearDisplay of a dash, null and CornerPos.TOP.
 */
package com.garradex.changantweaker.widgets.defs

import app.canvas.BaseWidgetProvider
import app.widget.GearDisplay
import app.widget.GearWidgetBuilder

import android.content.Context
import android.widget.RemoteViews

class GearWidgetProvider : BaseWidgetProvider() {
    override fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews {
        return GearWidgetBuilder.buildGearView(context, appWidgetId, GearDisplay("-", null, CornerPos.TOP))
    }
}
