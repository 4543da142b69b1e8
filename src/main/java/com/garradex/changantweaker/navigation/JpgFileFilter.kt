/*
 * File filter that, in both branches, accepts only names ending in lowercase ".jpg". endsWith is
 * case-sensitive, so "frame.JPG" is rejected.
 */
package com.garradex.changantweaker.navigation

import java.io.File
import java.io.FileFilter

class JpgFileFilter(val data: Int):FileFilter {

    override fun accept(pathname: File?): Boolean {
        val flagBlock = when(data) {
            0 -> {
                pathname!!.name.endsWith(".jpg")
            }

            else -> {
                pathname!!.name.endsWith(".jpg")
            }
        } 

        return flagBlock
    }
}// class JpgFileFilter
