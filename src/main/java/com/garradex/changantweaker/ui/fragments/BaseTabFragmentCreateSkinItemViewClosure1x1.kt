/*
 * File-taking callback whose invoke always throws NullPointerException and ignores its argument.
 */
package com.garradex.changantweaker.ui.fragments

import java.io.File

internal class BaseTabFragmentCreateSkinItemViewClosure1x1 : (File) -> Unit {
    override fun invoke(file: File) {
        throw NullPointerException()
    }
}
