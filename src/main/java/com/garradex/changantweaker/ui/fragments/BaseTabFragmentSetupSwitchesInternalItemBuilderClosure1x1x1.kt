/*
 * Builds one list-row TextView from a label and a flag: padding is converted from dp through the
 * fragment, and enabled rows are bold dark green while other rows keep the regular style in
 * near-black.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.TextView

/**
 * 📝 Создаёт TextView для элемента списка
 */
internal class BaseTabFragmentSetupSwitchesInternalItemBuilderClosure1x1x1(
    private val fragment: BaseTabFragment
): (String, Boolean) -> TextView {
    override fun invoke(label: String, enabled: Boolean): TextView {
        // requireContext throws when the fragment is not attached, so invoke this only while the
        // fragment is attached.
        return TextView(fragment.requireContext()).apply {
            text = label
            textSize = 18f
            setPadding(fragment.dpToPx(20), fragment.dpToPx(16), fragment.dpToPx(20), fragment.dpToPx(16))
            if (enabled) {
                // Passing the current typeface keeps its family and only adds bold; disabled rows
                // never call this, so they keep the default style.
                setTypeface(typeface, android.graphics.Typeface.BOLD)
                setTextColor(0xFF1B5E20.toInt())
            } else {
                setTextColor(0xFF212121.toInt())
            }
        }
    }
}
