package com.garradex.changantweaker.ui

import androidx.core.content.FileProvider

/** The main app's FileProvider (`<package>.fileprovider`): hands the downloaded update APK to the installer. */
class ApkFileProvider : FileProvider()
