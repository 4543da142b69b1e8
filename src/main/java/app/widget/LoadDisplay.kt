package app.widget

/**
 * Load widget text: [main] is drawn on the widget, [corner] precedes it in the content description.
 */
data class LoadDisplay(
    val main: String,
    val corner: String,
)
