/*
 * Handles the result of a content pick in one of two modes, chosen by fragment.modName. The marker
 * "dalrovo_import" launches an animation import on the IO dispatcher. Any other non-null modName
 * copies the picked file into the app's files directory under that name. Afterwards it either
 * starts a versioned apply on IO or dismisses the fragment's dialog. The fragment's modName,
 * modVersion and modPath act as one-shot request state, and they are cleared on each path that
 * reaches the copy step.
 */
package com.garradex.changantweaker.ui.fragments

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.garradex.changantweaker.R
import com.garradex.changantweaker.data.model.ValidationConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DalroVoImportCallback(private val fragment: BaseTabFragment) : ActivityResultCallback<Uri?> {

    override fun onActivityResult(uri: Uri?) {
        // The marker is cleared before the uri is checked, so a cancelled pick with a null uri
        // also resets it.
        if (fragment.modName == "dalrovo_import") {
            fragment.modName = null
            uri?.let {
                val c = fragment.requireContext()
                // If the fragment holds no ValidationConfig, a default-constructed one is passed
                // to the import closure.
                val validationConfig = fragment.validationConfig ?: run {
                    ValidationConfig()
                }
                Toast.makeText(c, "Импорт анимации...", Toast.LENGTH_SHORT).show()
                fragment.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = BaseTabFragmentHandleDalroVoImportClosure(c, it, validationConfig, fragment)
                )
            }
        } else if (uri != null && fragment.modName != null) {
            // A null uri or null modName skips this branch entirely, leaving modVersion and
            // modPath as they were.
            val c = fragment.requireContext()
            var fileName: String? = null
            try {
                // The display name comes from OpenableColumns. A failed query, an empty cursor or
                // a missing column all leave fileName null, which only rules out the "default."
                // shortcut below.
                c.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    val idx = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                    if (cursor.moveToFirst() && idx != -1) fileName = cursor.getString(idx)
                }
            } catch (e: Exception) { fileName = null }

            val version = fragment.modVersion
            // The fallback "privizo_apply" is used only when modPath is null, and restartGU is
            // read only in the versioned branch.
            val restartGU = fragment.modPath ?: "privizo_apply"
            // With no version, a name such as "Default.png" (case-insensitive prefix) deletes
            // filesDir/modName instead of copying. The request state is then cleared and the
            // dialog closed.
            if (version == null && fileName?.lowercase()?.startsWith("default.") == true) {
                val dst = File(c.filesDir, fragment.modName!!)
                if (dst.exists()) dst.delete()
                Toast.makeText(c, "Изображение по умолчанию применится после перезагрузки ГУ", Toast.LENGTH_SHORT).show()
                fragment.modName = null
                fragment.modVersion = null
                fragment.modPath = null
                fragment.dialog?.dismiss()
                fragment.dialog = null
                return
            }

            // The name is captured here because the fragment fields are cleared before the
            // versioned closure runs.
            val mod = fragment.modName!!
            try {
                // This overwrites any existing file, copying with an 8192-byte buffer. If
                // openInputStream returns null, nothing is written and the success path still
                // runs.
                c.contentResolver.openInputStream(uri)?.use { input ->
                    File(c.filesDir, mod).outputStream().use { output -> input.copyTo(output, 8192) }
                }
            } catch (e: Exception) {
                // On a copy failure the request state is cleared, but the dialog stays open.
                Toast.makeText(c, "Ошибка сохранения: ${e.message}", Toast.LENGTH_LONG).show()
                fragment.modName = null
                fragment.modVersion = null
                fragment.modPath = null
                return
            }

            fragment.modName = null
            fragment.modVersion = null
            fragment.modPath = null

            // version was read at the start, so it survives the field reset just above.
            if (version != null) {
                // The dialog's spinner is shown and stays open while the closure runs on IO; this
                // branch does not dismiss it.
                val progress = fragment.dialog?.findViewById<ProgressBar>(R.id.dialogProgress)
                progress?.visibility = View.VISIBLE
                fragment.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = BaseTabFragmentOnCreateClosure1x1(c, fragment, restartGU, version)
                )
            } else {
                fragment.dialog?.dismiss()
                fragment.dialog = null
                Toast.makeText(fragment.requireContext(), "Успешно выполнено", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
