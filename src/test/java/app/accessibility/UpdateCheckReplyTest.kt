package app.accessibility

import app.anim.curves.Available
import app.anim.curves.Error
import app.anim.curves.LinearCurve
import app.anim.curves.UpdateInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

/** The update-check reply parser (PrefsHolder kind 4): version from the APK name, up to date, malformed, HTTP error. */
class UpdateCheckReplyTest {

    private val request = Request.Builder().url("http://127.0.0.1/update").build()
    private val call = OkHttpClient().newCall(request)

    private fun parse(code: Int, body: String): Any? {
        var result: Any? = null
        val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
            .body(body.toResponseBody("application/json".toMediaType())).build()
        PrefsHolder { result = it }.onResponse(call, response)
        return result
    }

    @Test
    fun readsTheReply() {
        assertEquals(
            Available(UpdateInfo("http://127.0.0.1/app-v1.4.2-beta.apk", "v1.4.2-beta")),
            parse(200, """{"update_available":true,"download_url":"http://127.0.0.1/app-v1.4.2-beta.apk"}""")
        )
        assertEquals(Available(UpdateInfo("http://127.0.0.1/app.apk", "Unknown")),
            parse(200, """{"update_available":true,"download_url":"http://127.0.0.1/app.apk"}"""))
        assertEquals(LinearCurve.INSTANCE, parse(200, """{"update_available":false}"""))
        assertEquals(Error("malformed"), parse(200, """{"update_available":true}"""))
        assertEquals(Error("parse"), parse(200, "not json"))
        assertEquals(Error("http 404"), parse(404, "{}"))
    }
}
