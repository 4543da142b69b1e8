/*
 * Runnable that ends a Duo setup in the UI: it hides the progress bar and status text and
 * re-enables both buttons. For a Duo it also shows a toast and writes the two app labels and the
 * percent split onto summaryView. Example: percent 70 gives "(70/30)", and a null percent reads as
 * 0 and gives "(0/100)". It touches views and calls requireContext, so it has to run on the main
 * thread while the fragment is attached.
 */
package com.garradex.changantweaker.ui.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import java.util.concurrent.atomic.AtomicReference

class DuoStatusUpdater(

    val progressBar: ProgressBar,

    val statusText: TextView,

    val firstButton: Button,

    val secondButton: Button,

    val isDuo: Boolean,

    val fragment: BaseTabFragment,

    val duoIndex: Int,

    val summaryView: Button,

    val firstName: AtomicReference<String?>,

    val secondName: AtomicReference<String?>,

    val percentHolder: AtomicReference<Int?>

) : Runnable {

    override fun run() {

        progressBar.visibility = View.GONE

        statusText.visibility = View.GONE

        firstButton.isEnabled = true

        secondButton.isEnabled = true

        if (isDuo) {

            Toast.makeText(fragment.requireContext(), "Duo $duoIndex настроен", Toast.LENGTH_SHORT).show()

            val first = fragment.getAppLabel(firstName.get().orEmpty())

            val second = fragment.getAppLabel(secondName.get().orEmpty())

            val percent = percentHolder.get() ?: 0

            summaryView.text = "Duo $duoIndex\n$first | $second ($percent/${100 - percent})"

        }

    }

}
