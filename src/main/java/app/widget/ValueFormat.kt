package app.widget

import com.garradex.changantweaker.widgets.data.DataKey
import java.util.Locale

/** Number formatting of the diagnostic panel. */
internal object ValueFormat {
    /** Keys whose value is shown in the highlight colour: the gears the gearbox reports. */
    val highlightedKeys: Set<DataKey> = setOf(DataKey.RAW_ACTUAL_GEAR, DataKey.RAW_TARGET_GEAR)

    /** One decimal, dot as separator. */
    fun format(value: Double): String = String.format(Locale.US, "%.1f", value)
}
