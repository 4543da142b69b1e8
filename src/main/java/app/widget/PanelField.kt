package app.widget

internal data class PanelField(val valueText: String, val rawText: String, val ambiguous: Boolean)
