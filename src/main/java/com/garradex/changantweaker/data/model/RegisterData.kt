package com.garradex.changantweaker.data.model

/** The device's registration with the cloud service: its client id, tier (GOLD, SILVER, PLATINUM, FREE) and car model. */
data class RegisterData(
    val clientId: String?,
    val clientStatus: String?,
    val vehicleModel: String?
)
