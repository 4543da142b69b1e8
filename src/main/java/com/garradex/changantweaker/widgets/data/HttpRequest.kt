package com.garradex.changantweaker.widgets.data

import okhttp3.Request
import okhttp3.RequestBody

/** A thin wrapper over okhttp's Request.Builder, as HttpClient builds its calls to the cloud service. */
class HttpRequest {

    private val builder = Request.Builder()

    fun url(url: String) = apply { builder.url(url) }

    fun method(method: String, body: RequestBody?) = apply { builder.method(method, body) }

    /** The cloud service answers in JSON. */
    fun applyDefaults() = apply { builder.header("Accept", "application/json") }

    fun build(): Request = builder.build()
}
