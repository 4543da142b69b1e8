package update

import android.os.Handler
import android.os.Looper
import app.accessibility.PrefsHolder
import app.anim.curves.Curve
import app.anim.curves.Error
import app.anim.curves.LinearCurve
import com.garradex.changantweaker.BuildConfig
import com.garradex.changantweaker.data.model.RegisterData
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The main app's update check (MainActivity.checkForUpdateManually): posts the car's VIN and TUID and the app's
 * version to the update service, whose address is the setting `changantweaker.update` (a system property); the reply
 * is read by PrefsHolder kind 4. The outcome reaches the callback on the main thread.
 */
object AbstractKey {

    val updateUrl: String
        get() = System.getProperty("changantweaker.update") ?: "https://api.example/checkUpdate"

    interface Callback<T> {
        fun onSuccess(data: T)
        fun onFailure(errorMessage: String?, serverStatus: String?)
        /** The check's outcome (Available, or LinearCurve when up to date), given before onSuccess. */
        fun onResult(result: Curve) {}
    }

    fun checkUpdate(vin: String, tuid: String, showUpToDateToast: Boolean, callback: Callback<RegisterData?>) {
        val body = JSONObject().put("vin", vin).put("tuid", tuid).put("version", BuildConfig.VERSION_NAME).toString()
        val request = Request.Builder().url(updateUrl).post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).enqueue(PrefsHolder { result ->
            Handler(Looper.getMainLooper()).post {
                if (result is Error) {
                    callback.onFailure(result.message, null)
                } else {
                    if (result !is LinearCurve || showUpToDateToast) callback.onResult(result as Curve)
                    callback.onSuccess(null)
                }
            }
        })
    }
}
