/*
 * Callable with no arguments: it first clears the search field's focus, then hides the soft
 * keyboard tied to that field's window through the input method service taken from the dialog's
 * context.
 */
package com.garradex.changantweaker.autostart

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView

/**
 * Hides the keyboard and clears focus from the given SearchView.
 */
internal class AddItemDialogShowHideKeyboardClosure(private val searchView: SearchView, private val dialog: AddItemDialog) : () -> Unit {
    override fun invoke() {
        searchView.clearFocus()
        val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }
}
