package com.garradex.changantweaker.vhal.test

internal object TestCommandParserIgnore : (String) -> Unit { override fun invoke(@Suppress("UNUSED_PARAMETER") it: String) = Unit }
