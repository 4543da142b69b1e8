/*
 * Declares an empty interface that other types can implement as a tag.
 */
package com.garradex.changantweaker.widgets.data

interface WidgetDataMarker
