/*
 * Exception raised for gateway failures, with an optional underlying cause.
 */
package com.garradex.changantweaker.vhal.car

class CarGatewayException(message: String?, cause: Throwable?) : Exception(message, cause) {
    constructor(message: String) : this(message, null)
}
