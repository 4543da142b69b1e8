/*
 * Records three fields on the fragment, then launches its file picker with path.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import com.garradex.changantweaker.data.model.SwitchConfig

class FilePickClickListener(

    private val fragment: BaseTabFragment,
    private val value: String?,
    private val path: String?,
    private val typeObj: Map<String, Any?>,
    private val config: SwitchConfig
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.modName = value
        // modVersion gets config.id only when apply_on_select is the Boolean true; any other
        // value, including the string "true" or a missing key, leaves it null.
        fragment.modVersion = if (typeObj["apply_on_select"] == true) config.id else null
        // A missing or non-string apply_param falls back to the default name.
        fragment.modPath = typeObj["apply_param"] as? String ?: "privizo_apply"
        fragment.filePickerLauncher.launch(path)
    }
}
