/*
 * Describes one switch as an immutable value; only id and name are required, and every other field
 * defaults to true, false or null.
 */
package com.garradex.changantweaker.data.model

data class SwitchConfig(
    val need_adb: Boolean = true,
    val id: String,
    val name: String,
    val description: String? = null,
    val picture: String? = null,
    val types: List<Any>? = null,
    val enabled: Boolean = false,
    val disable_text: String? = null,
    val hide_status_dot: Boolean = false,
    val ip_firmwares: List<Map<String, Any?>>? = null,
    val validation: Map<String, Any?>? = null
)
