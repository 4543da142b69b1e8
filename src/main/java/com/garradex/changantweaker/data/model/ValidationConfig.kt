package com.garradex.changantweaker.data.model

import dalrovo.DalroVoDesc

/**
 * What DalroVoValidator checks in an imported boot animation. A mod's `validation` map (SwitchConfig) sets it;
 * the defaults (used when the mod gives none) are this app's choice: the code names the checks, not their values.
 */
data class ValidationConfig(
    val maxSizeMB: Int = 100,
    val requireStore: Boolean = true,
    val requiredWidth: Int = 1920,
    val requiredHeight: Int = 720,
    val resolutionHard: Boolean = false,
    val fpsMax: Int = 60
)

/** The mod's `validation` map read over the defaults, key by key (numbers and booleans as the JSON gives them). */
fun SwitchConfig.toValidationConfig(): ValidationConfig {
    val v = validation ?: return ValidationConfig()
    val d = ValidationConfig()
    fun int(key: String, def: Int) = (v[key] as? Number)?.toInt() ?: def
    fun bool(key: String, def: Boolean) = v[key] as? Boolean ?: def
    return ValidationConfig(
        int("maxSizeMB", d.maxSizeMB),
        bool("requireStore", d.requireStore),
        int("requiredWidth", d.requiredWidth),
        int("requiredHeight", d.requiredHeight),
        bool("resolutionHard", d.resolutionHard),
        int("fpsMax", d.fpsMax)
    )
}

/** DalroVoValidator's verdict: refused with a reason, or accepted with the parsed desc.txt and any warnings. */
sealed class ValidationResult {
    data class HardFail(val reason: String) : ValidationResult()
    data class Ok(val desc: DalroVoDesc, val warnings: List<String>) : ValidationResult()
}
