/*
 * Builds and shows a fresh dialog for configuring one duo pair: two app-choice buttons and a seek
 * bar that sets the screen ratio. Three AtomicReferences are seeded from prefs keyed by duoIndex.
 * They are shared with AppPickerClickListener2, PercentSeekListener and DuoPickerShowListener, so
 * every picker, the slider and the Apply handler see the same values. The content is a
 * FrameLayout: a scrolling form, with a hidden spinner and a hidden result overlay stacked in its
 * centre. The Apply logic is attached only after the dialog is shown.
 */
package com.garradex.changantweaker.ui.fragments

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.atomic.AtomicReference
import app.accessibility.PrefsHolder

/**
 * rangeMin, rangeMax and rangeStep define the slider grid. defaultRatio is used only when no ratio
 * is stored, and triggerButton is passed through to the show listener.
 */
class DuoPickerClickListener(
    private val fragment: BaseTabFragment,
    private val modName: String,
    private val duoIndex: Int,
    private val excludeList: Set<String>,
    private val rangeMin: Int,
    private val rangeMax: Int,
    private val rangeStep: Int,
    private val defaultRatio: Int,
    private val triggerButton: Button
) : View.OnClickListener {

    /**
     * Each click rebuilds the whole dialog and rereads prefs, so it opens with the last saved
     * packages and ratio.
     */
    override fun onClick(v: View) {
        val ctx = fragment.requireContext()
        val prefsHolder = PrefsHolder(ctx)

        // Текущие значения
        val leftPackage = AtomicReference<String?>(
            prefsHolder.prefs.getString("app_picker_duo${duoIndex}_left", null) ?: ""
        )
        // Missing package keys start as empty strings, and elsewhere in this dialog an empty
        // string means "not chosen yet".
        val rightPackage = AtomicReference<String?>(
            prefsHolder.prefs.getString("app_picker_duo${duoIndex}_right", null) ?: ""
        )
        // The ratio is the left side's percentage; the right side gets the rest.
        val currentRatio = AtomicReference<Int?>(prefsHolder.prefs.getInt("duo${duoIndex}_ratio", defaultRatio))

        // ===== UI ДИАЛОГА =====
        val dialogContent = FrameLayout(ctx)
        val scrollView = ScrollView(ctx).apply {
            isFillViewport = true
            isVerticalScrollBarEnabled = true
        }
        val dialogLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(fragment.dpToPx(24), fragment.dpToPx(24), fragment.dpToPx(24), fragment.dpToPx(24))
        }

        // Заголовок
        val titleText = TextView(ctx).apply {
            text = "Duo $duoIndex"
            setTextAppearance(android.R.style.TextAppearance_Medium)
            textSize = 22f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, 0, 0, fragment.dpToPx(16))
        }
        dialogLayout.addView(titleText)

        // Кнопки выбора приложений
        val buttonContainer = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // A stored package shows its app label; an empty one shows the choose prompt.
        val leftAppButton = Button(ctx).apply {
            text = if (leftPackage.get()!!.isNotEmpty())
                "Левое:\n${fragment.getAppLabel(leftPackage.get()!!)}"
            else
                "Выбрать левое\nприложение"
            textSize = 14f
            isAllCaps = false
            // Zero width with weight 1 on both buttons splits the row evenly; the 4dp margins
            // leave an 8dp gap between them.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            params.marginEnd = fragment.dpToPx(4)
            layoutParams = params
        }

        val rightAppButton = Button(ctx).apply {
            text = if (rightPackage.get()!!.isNotEmpty())
                "Правое:\n${fragment.getAppLabel(rightPackage.get()!!)}"
            else
                "Выбрать правое\nприложение"
            textSize = 14f
            isAllCaps = false
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            params.marginStart = fragment.dpToPx(4)
            layoutParams = params
        }

        buttonContainer.addView(leftAppButton)
        buttonContainer.addView(rightAppButton)
        dialogLayout.addView(buttonContainer)

        // Заголовок пропорции
        val ratioTitle = TextView(ctx).apply {
            text = "Пропорции экрана (левое / правое)"
            setTextAppearance(android.R.style.TextAppearance_Medium)
            textSize = 18f
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, fragment.dpToPx(24), 0, fragment.dpToPx(8))
        }
        dialogLayout.addView(ratioTitle)

        /// Текст с пропорцией
        val ratioText = TextView(ctx).apply {
            // For example, a stored ratio of 30 is shown as "30 / 70".
            val ratio = currentRatio.get()!!
            text = "$ratio / ${100 - ratio}"
            textSize = 22f
            gravity = Gravity.CENTER
            typeface = Typeface.DEFAULT_BOLD
            setPadding(0, 0, 0, fragment.dpToPx(8))
        }
        dialogLayout.addView(ratioText)

        // SeekBar (шаг rangeStep в диапазоне rangeMin–rangeMax)
        val seekBar = SeekBar(ctx).apply {
            // Slider positions count steps from rangeMin. With min 20, max 80 and step 5, max
            // becomes 12 and a ratio of 50 gives progress 6. Integer division truncates off-grid
            // values, so 52 also gives 6.
            max = (rangeMax - rangeMin) / rangeStep
            progress = (currentRatio.get()!! - rangeMin) / rangeStep
            minimumHeight = fragment.dpToPx(32)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                fragment.dpToPx(40)
            ).apply {
                bottomMargin = fragment.dpToPx(16)
            }
        }
        // The listener receives the same rangeMin and rangeStep used for the mapping above, plus
        // the shared ratio and its label.
        seekBar.setOnSeekBarChangeListener(
            PercentSeekListener(currentRatio, rangeMin, rangeStep, ratioText)
        )
        dialogLayout.addView(seekBar)

        scrollView.addView(dialogLayout)
        dialogContent.addView(scrollView)

        // Индикатор загрузки
        val progressBar = ProgressBar(
            ctx, null,
            android.R.attr.progressBarStyleLarge
        ).apply {
            // The 128dp spinner starts hidden and is centred over the form.
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                fragment.dpToPx(128),
                fragment.dpToPx(128)
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        dialogContent.addView(progressBar)

        // Оверлей для результата
        val resultText = TextView(ctx).apply {
            // A large grey overlay, hidden at first, sits centred over the same area.
            visibility = View.GONE
            gravity = Gravity.CENTER
            textSize = 64f
            setTextColor(0xFF9E9E9E.toInt())
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        dialogContent.addView(resultText)

        val builder = AlertDialog.Builder(ctx)
        builder.setView(dialogContent)
        // The positive button gets a null listener here; DuoPickerShowListener replaces its click
        // handler after show. The negative button keeps the default behaviour of closing the
        // dialog.
        builder.setPositiveButton("Применить", null)
        builder.setNegativeButton("Закрыть", null)
        // The dialog is created before the picker listeners because they take it as a constructor
        // argument.
        val dialog = builder.create()

        leftAppButton.setOnClickListener(
            AppPickerClickListener2(
                fragment, excludeList, leftPackage, prefsHolder, duoIndex, leftAppButton, dialog, rightPackage, 0
            )
        )

        // For the right side, rightPackage goes into the picker's left-reference slot and
        // leftPackage into its right slot, with side 1. So the first reference is always the side
        // being picked.
        rightAppButton.setOnClickListener(
            AppPickerClickListener2(
                fragment, excludeList, rightPackage, prefsHolder, duoIndex, rightAppButton, dialog, leftPackage, 1
            )
        )

        // The buttons exist only after the dialog is shown, so sizing and Apply wiring are done in
        // the show listener.
        dialog.setOnShowListener(
            DuoPickerShowListener(
                fragment, dialog, leftPackage, rightPackage, prefsHolder, duoIndex, currentRatio,
                progressBar, modName, resultText, triggerButton
            )
        )

        dialog.show()
    }
}
