/*
 * Sets the fragment's modName to dalrovo_import before launching its file picker, which accepts
 * any MIME type.
 */
package com.garradex.changantweaker.ui.fragments

internal class BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x1(
    val fragment: BaseTabFragment
) : () -> Unit {

    override fun invoke() {
        fragment.modName = "dalrovo_import"
        fragment.filePickerLauncher.launch("*/*")
    }
}
