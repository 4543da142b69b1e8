/*
 * Adapts a single owner object to sensor, touch-exploration and fragment lifecycle listener
 * interfaces. Each callback casts the owner to the type it needs, so an instance only works for
 * the callbacks whose owner type matches: sensor events need a CarHost, and touch-exploration
 * changes need a DropdownMenuEndIconDelegate.
 */
package app.car

import android.car.hardware.CarSensorEvent
import android.car.hardware.CarSensorManager
import androidx.core.view.inputmethod.b_2
import app.fragment.FragmentLifecycleCallbacks
import app.view.WidgetUtils
import com.google.android.material.textfield.DropdownMenuEndIconDelegate

class CarSensorListener(val owner: Any) : CarSensorManager.OnSensorChangedListener, b_2, FragmentLifecycleCallbacks {
    override fun onSensorChanged(event: CarSensorEvent) {
        // The cast throws ClassCastException when the owner is not a CarHost, and then the event
        // is not reached.
        owner as CarHost
        event.toString()
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val textField = owner as DropdownMenuEndIconDelegate
        val editText = textField.h
        // Accessibility importance is only changed when an edit text is present and
        // WidgetUtils.hasInputType returns false for it.
        if (editText != null && !WidgetUtils.hasInputType(editText)) {
            // These are View importance constants, where 1 means yes and 2 means no, so the view
            // is hidden from accessibility while touch exploration is on.
            val importantForAccessibilityMode = if (enabled) 2 else 1
            textField.d.setImportantForAccessibility(importantForAccessibilityMode)
        }
    }
}
