/*
 * Bundles ADB responses with validity and timeout flags; isTimeout defaults to false.
 */
package com.garradex.changantweaker.data.model

data class AdbResponseResult(val response: List<AdbResponse>, val isValid: Boolean, val isTimeout: Boolean = false)
