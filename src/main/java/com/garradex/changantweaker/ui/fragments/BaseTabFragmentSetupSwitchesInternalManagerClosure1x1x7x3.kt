/*
 * Shows a rename dialog for the boot animation entry id, with the field prefilled from its current
 * name. The OK button gets a DialogButtonListener built from the input field and onRename. Given a
 * new name, onRename runs on the IO dispatcher: it loads all entries, replaces the matching
 * entry's name and saves the whole map. It then asks the navigator to reload on the main thread.
 * Nothing happens when the fragment has no navigator.
 */
package com.garradex.changantweaker.ui.fragments

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import dalrovo.DalroVoLibrary
import com.garradex.changantweaker.autostart.DialogButtonListener
import com.garradex.changantweaker.navigation.DialogActionListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x3(
    val fragment: BaseTabFragment
) : (String, String) -> Unit {

    override fun invoke(id: String, current: String) {
        fragment.navigator?.let { navigator ->
            navigator.let { nav ->
                val onRename: (String) -> Unit = { newName ->
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        // The library directory is the changantweaker.root system property with
                        // /sdcard/bootanimation appended.
                        val library = DalroVoLibrary(File(System.getProperty("changantweaker.root", "") + "/sdcard/bootanimation"))
                        val animations = library.loadAll()
                        // Only an existing entry is renamed and written back
                        animations[id]?.let { oldAnim ->
                            animations[id] = oldAnim.copy(name = newName)
                            library.saveAll(animations)
                        }
                        // The reload runs even when id was not found, so the list refreshes after
                        // every rename attempt.
                        withContext(Dispatchers.Main) {
                            fragment.navigator?.reload()
                        }
                    }
                }
                val context = nav.context
                val input = EditText(context)
                input.setText(current)
                // Puts the cursor after the last character, so a five-letter name leaves it at
                // position 5.
                input.setSelection(current.length)
                val builder = AlertDialog.Builder(context)
                builder.setTitle("Переименовать")
                builder.setView(input)
                builder.setPositiveButton("OK", DialogButtonListener(input, onRename))
                builder.setNegativeButton("Отмена", DialogActionListener(4))
                builder.show()
            }
        }
    }
}
