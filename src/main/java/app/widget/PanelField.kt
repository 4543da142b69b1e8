/*
 * Holds a panel value's shown text, raw text and ambiguity flag.
 */
package app.widget

internal data class PanelField(@JvmField val valueText: String, @JvmField val rawText: String, @JvmField val ambiguous: Boolean)
