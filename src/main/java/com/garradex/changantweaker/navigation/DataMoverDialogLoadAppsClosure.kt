/*
 * A no-argument callback; invoking it does nothing and returns Unit.
 */
package com.garradex.changantweaker.navigation

internal class DataMoverDialogLoadAppsClosure : () -> Unit {
    override fun invoke() = Unit
}
