/*
 * Deletes one boot animation by id on the IO dispatcher. It removes the ZIP and the preview
 * folder, rewrites the library without the id, and works out the new boot and shutdown slots. If
 * either slot held the id, it runs the first main-thread closure with those new slots. It then
 * always runs the second main-thread closure.
 */
package com.garradex.changantweaker.ui.fragments

import androidx.lifecycle.lifecycleScope
import dalrovo.DalroVoLibrary
import dalrovo.DalroVoParser
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 🗑️ Callback удаления boot-анимации 🗑️
 * Стирает файлы, чистит слоты и убирает запись из библиотеки
 */
internal class BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x4(
    private val fragment: BaseTabFragment
) : (String) -> Unit {
    
    override fun invoke(id: String) {
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            // The sdcard/bootanimation path is prefixed by the changantweaker.root system
            // property, so tests or other roots can redirect it.
            val dir = File(System.getProperty("changantweaker.root", "") + "/sdcard/bootanimation")
            // The assignment is read before anything is deleted, so the slot checks below see
            // which slots held this id.
            val assign = DalroVoParser.readAssignment()
            
            // Удаляем ZIP и папку превью
            File(dir, "${id}.zip").delete()
            File(dir, "${id}_preview").deleteRecursively()
            
            // Обновляем библиотеку
            val lib = DalroVoLibrary(dir)
            val all = lib.loadAll()
            all.remove(id)
            lib.saveAll(all)
            
            // Сбрасываем слоты если нужно
            val newBoot = if (assign.bootId == id) null else assign.bootId
            val newShut = if (assign.shutId == id) null else assign.shutId
            
            if (assign.bootId == id || assign.shutId == id) {
                // The context is taken while still on the IO coroutine; requireContext throws if
                // the fragment detached during the file work.
                val context = fragment.requireContext()
                withContext(
                    Dispatchers.Main,
                    BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x4x1x1(context, fragment, newBoot, newShut)
                )
            }
            
            // This runs whether or not a slot was reset.
            withContext(Dispatchers.Main, BaseTabFragmentSetupSwitchesInternalManagerClosure1x1x7x4x1x2(fragment))
        }
    }
}
