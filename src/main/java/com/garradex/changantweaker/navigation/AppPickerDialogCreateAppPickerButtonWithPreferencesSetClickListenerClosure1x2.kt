/*
 * Handles a package picked for a preference-backed picker button. It stores the package under the
 * preference key and puts a new app row in the container's place within the parent. That row gets
 * a fresh click listener. If picker.builder.intentMode holds parameters, it then sends a broadcast
 * built from them. The success toast is shown in every case, including when nothing was sent or an
 * exception was caught.
 */
package com.garradex.changantweaker.navigation

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

class AppPickerDialogCreateAppPickerButtonWithPreferencesSetClickListenerClosure1x2(
    private val context: Context,
    private val container: LinearLayout,
    private val picker: PickerState,
    private val preferenceKey: String,
    private val title: String,
) : (String) -> Unit {
    override fun invoke(packageName: String) {
        picker.prefsHolder.savePackage(preferenceKey, packageName)
        val row = PickerState.createAppRow(context, title, packageName)
        val parent = container.parent as? ViewGroup
        // An index of -1 means the container has no parent. No row is swapped in then, but the
        // package is already saved and the broadcast is still tried.
        val idx = parent?.indexOfChild(container) ?: -1
        if (parent != null && idx >= 0) {
            parent.removeView(container)
            parent.addView(row, idx)
            // The new row gets its own listener with the same key and title, so picking again
            // repeats this flow on the replacement row.
            row.setOnClickListener(AppPickerClickListener(context, row, picker, preferenceKey, title))
        }
        // tag: [action, "package/class", extraKey1, extraValue1, ...]
        val tag = picker.builder.intentMode
        if (tag != null) {
            try {
                if (tag is Array<*> || tag is List<*>) {
                    val params = if (tag is Array<*>) tag.asList() else tag as? List<*>
                    if (params != null && params.size >= 2 && params[0] is String && params[1] is String) {
                        val action = params[0] as String
                        val clsPath = params[1] as String
                        try {
                            val parts = clsPath.split("/")
                            // A class path without exactly one slash sends nothing, and no error
                            // is reported.
                            if (parts.size == 2) {
                                val pkg = parts[0]
                                val cls = parts[1]
                                val intent = Intent(action).apply { setClassName(pkg, cls) }
                                if (params.size > 2) {
                                    // Extras are read as key/value pairs starting at index 2. With
                                    // size 5, the pair (2,3) is added and index 4 is dropped
                                    // because index 5 is out of range. Pairs where either element
                                    // is not a String are skipped.
                                    for (i in 2 until params.size step 2) {
                                        val k = i + 1
                                        if (k < params.size && params[i] is String && params[k] is String) {
                                            intent.putExtra(params[i] as String, params[k] as String)
                                        }
                                    }
                                }
                                picker.context.sendBroadcast(intent)
                            }
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }
        Toast.makeText(context, "Успешно выполнено", Toast.LENGTH_SHORT).show()
    }
}
