package com.garradex.changantweaker.navigation

object AppPickerDialogLoadAppsClosure : () -> Unit {
    override fun invoke() {}
}
