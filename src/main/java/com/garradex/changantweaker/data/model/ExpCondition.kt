package com.garradex.changantweaker.data.model

/**
 * Условие для правила проверки
 */
data class ExpCondition(
    val index: String? = "any",
    val field: String,
    val operator: String,
    val value: String
)
