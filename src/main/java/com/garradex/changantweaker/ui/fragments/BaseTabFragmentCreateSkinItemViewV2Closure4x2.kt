/*
 * Boolean completion handler for a theme install. It restores the install button's label and shows
 * a success or failure toast. It then walks every card in the optional grid, recolouring each
 * status marker and enabling or dimming each install and settings button from the matching
 * SkinItem's flags. Last, it rebinds the current card through BaseTabFragment.bindSkinButtons.
 * Grid children and skinItems are paired by index, so the grid's child order must match the list's
 * order.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.Toast
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.SkinItem

internal class BaseTabFragmentCreateSkinItemViewV2Closure4x2(
    private val installButton: Button,
    private val buttonText: CharSequence,
    private val fragment: BaseTabFragment,
    private val gridLayout: GridLayout?,
    private val skinItems: List<SkinItem>,
    private val isDownloaded: Boolean,
    private val skinItem: SkinItem,
    private val deleteButton: Button,
    private val card: View
) : (Boolean) -> Unit {
    override fun invoke(p: Boolean) {
        // The label is restored regardless of p, before either toast appears.
        installButton.text = buttonText
        if (p) {
            Toast.makeText(fragment.requireContext(), "Тема установлена", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(fragment.requireContext(), "Ошибка установки", Toast.LENGTH_SHORT).show()
        }
        // Refresh the state of every skin card in the grid
        if (gridLayout != null) {
            for (i in 0 until gridLayout.childCount) {
                val item = gridLayout.getChildAt(i)
                // Children that lack these ids return null views, and the ?. calls below then
                // leave those views alone.
                val child: LinearLayout? = item.findViewById(R.id.skin_color_point)
                val gridInstallButton: Button? = item.findViewById(R.id.skin_grid_install_button)
                val gridSettingsButton: Button? = item.findViewById(R.id.skin_grid_settings_button)
                // getOrNull leaves a child untouched when the grid has more children than
                // skinItems; for example, with 5 children and 4 items, index 4 is skipped.
                val skin = skinItems.getOrNull(i)
                if (skin != null) {
                    // File names that start with "default", ignoring case, count as system themes;
                    // for example "Default_blue" does, but "my_default" does not.
                    val isSystemTheme = skin.fileName.startsWith("default", true)
                    // Installed skins get the green marker and all others get light grey.
                    if (skin.isInstalled) {
                        child?.setBackgroundColor(Color.parseColor("#4CAF50"))
                    } else {
                        child?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                    }
                    // A system theme skips the skin.isDownloaded check, while other themes also
                    // require it. For example, with the captured isDownloaded false and a skin
                    // that is downloaded but not installed, the button is enabled at alpha 1.0; if
                    // any condition fails, it is disabled at alpha 0.5.
                    if (isSystemTheme) {
                        gridInstallButton?.isEnabled = !isDownloaded && !skin.isInstalled
                        gridInstallButton?.alpha = if (!isDownloaded && !skin.isInstalled) 1.0f else 0.5f
                    } else {
                        gridInstallButton?.isEnabled = !isDownloaded && skin.isDownloaded && !skin.isInstalled
                        gridInstallButton?.alpha =
                            if (!isDownloaded && skin.isDownloaded && !skin.isInstalled) 1.0f else 0.5f
                    }
                    // System themes and installed downloaded skins show a disabled "delete" at
                    // alpha 0.5. A downloaded but uninstalled skin shows "delete" and a skin that
                    // is not downloaded shows "download"; both are enabled only while the captured
                    // isDownloaded is false.
                    if (isSystemTheme) {
                        gridSettingsButton?.text = "Удалить"
                        gridSettingsButton?.isEnabled = false
                        gridSettingsButton?.alpha = 0.5f
                    } else if (skin.isDownloaded && skin.isInstalled) {
                        gridSettingsButton?.text = "Удалить"
                        gridSettingsButton?.isEnabled = false
                        gridSettingsButton?.alpha = 0.5f
                    } else if (skin.isDownloaded) {
                        gridSettingsButton?.text = "Удалить"
                        gridSettingsButton?.isEnabled = !isDownloaded
                        gridSettingsButton?.alpha = if (isDownloaded) 0.5f else 1.0f
                    } else {
                        gridSettingsButton?.text = "Скачать"
                        gridSettingsButton?.isEnabled = !isDownloaded
                        gridSettingsButton?.alpha = if (isDownloaded) 0.5f else 1.0f
                    }
                }
            }
        }
        // Rebinds the current card's delete and install buttons only after every grid card has
        // been refreshed.
        BaseTabFragment.bindSkinButtons(skinItem, deleteButton, isDownloaded, installButton, card)
    }
}
