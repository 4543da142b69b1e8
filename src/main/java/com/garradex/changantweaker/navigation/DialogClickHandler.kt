/*
 * Dispatches clicks from the animation manager panel by a type code fixed at construction, acting
 * on DalroVoManagerView's selected item and its boot and shutdown ids. Codes 0, 3, 4 and any other
 * value need a selected item and return silently without one. Codes 1 and 2 do not.
 */
package com.garradex.changantweaker.navigation

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garradex.changantweaker.autostart.DialogButtonListener
import com.garradex.changantweaker.data.model.ValidationConfig

/**
 * Обрабатывает клики по кнопкам панели управления (Применить бут, шут; удаление).
 */
class DialogClickHandler(val view: DalroVoManagerView, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> { // delete
                val item = view.selectedItem ?: return
                val context = view.context
                val builder = AlertDialog.Builder(context).apply {
                    setTitle("Удалить анимацию?")
                    setMessage("«${item.meta.name}» будет удалена без возможности восстановления.")
                    // The positive button passes the item to DialogButtonListener with code 2, and
                    // the negative one just closes the dialog.
                    setPositiveButton("Удалить", DialogButtonListener(2, view, item))
                    setNegativeButton("Отмена") { _, _ ->  }
                }
                builder.show()
            }// btnDelete

            1 -> { // Добавить файл
                view.onPickFile()
            }

            2 -> { // Рекомендации к файлу анимации
                val validation: ValidationConfig = view.config

                // Values come from view.config, e.g. requiredWidth 1280 and requiredHeight 720
                // give "• Разрешение: 1280×720".
                val resolution = "• Разрешение: ${validation.requiredWidth}×${validation.requiredHeight}\n"
                val fps = "• FPS: до ${validation.fpsMax}\n"
                val maxSize = "• Размер архива: до ${validation.maxSizeMB} МБ\n"

                val message =
                    "Формат: zip стандартной Android-бутанимации.\n\n" +
                        "• Корень архива: desc.txt + папки partN/ (кадры PNG)\n" +
                        "• Сжатие: STORE (без компрессии) — обязательно\n" +
                        resolution + fps + maxSize
                val builder = AlertDialog.Builder(view.context).apply {
                    setTitle("Требования к файлу")
                    setMessage(message)
                    setPositiveButton("ОК") {_, _ -> }
                }
                builder.show()
            }

            3 -> { // Применить бут
                val item = view.selectedItem ?: return
                val id = item.meta.id
                if (id != null) {
                    // Toggle: selecting the id that is already active clears it to null, and any
                    // other id replaces it. For example, with "a" active, selecting "a" gives null
                    // and selecting "b" gives "b". A null id changes nothing.
                    view.activeBootId = if (view.activeBootId == id) null else id
                    view.updateToggleLabels()
                    view.onAssignmentChanged()
                }
            }// btnApplyBoot

            4 -> { // Применить шут
                val item = view.selectedItem ?: return
                val id = item.meta.id
                if (id != null) {
                    // Same toggle on the shutdown id, which is kept apart from the boot id, so one
                    // item can be both.
                    view.activeShutId = if (view.activeShutId == id) null else id
                    view.updateToggleLabels()
                    view.onAssignmentChanged()
                }
            }// btnApplyShut

            else -> {
                // Any other type code forwards the item's id and name to onToggle.
                val item = view.selectedItem ?: return
                view.onToggle(item.meta.id, item.meta.name)
            }
        }// when (type)
    }//fun onClick
} // class DialogClickHandler
