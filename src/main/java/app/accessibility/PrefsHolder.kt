/*
 * Implements one class that takes on many unrelated roles: the integer kind chosen at construction
 * decides what target holds, and every method casts target to the type that role needs. The roles
 * include an update-check HTTP callback, a flat list of header name/value pairs, an app-picker
 * preferences store, a two-level cache, a thread pool, window-insets listeners, menu hover
 * scheduling and property lookup. Only the methods that match an instance's kind may be called on
 * it. Any other method fails at its cast with a ClassCastException, or returns a fixed value where
 * it ignores target.
 */
package app.accessibility

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo

import app.anim.curves.Available
import app.anim.curves.Error
import app.anim.curves.LinearCurve
import app.anim.curves.UpdateInfo
import app.filter.PropertyDef
import app.result.AccessResult

import com.garradex.changantweaker.vhal.registry.PropertyRegistry

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

// The R8-merged library roles (window insets, menu hover, profile installer, serialization cache, node provider)
// name obfuscated library internals and are not built; kinds 3, 4, 5, 14, 15, 19-21 and 24 are.
class PrefsHolder : okhttp3.Callback {

    /** Role of this instance; decides what [target] holds. */
    @JvmField
    val kind: Int

    /**
     * Holds the object for this instance's role, and its type depends on kind. For example, it is
     * SharedPreferences for kind 14, the result callback for kind 4 and a ThreadPoolExecutor for
     * kind 24. Only the constructors and the calling code keep the two consistent.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Opens the private preferences file that getSelectedPackages and savePackage both read and
     * write.
     */
    constructor(context: Context) : this(14, context.getSharedPreferences("changan_tweaker_prefs", Context.MODE_PRIVATE))

    constructor(callback: (Any?) -> Unit) : this(4, callback)

    /** Reads kind 14's preferences file. */
    val prefs: SharedPreferences
        get() = target as SharedPreferences

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> target = ArrayDeque<Any?>()
            15 -> target = ConcurrentHashMap<Any, Any>(16)
            17 -> {}
            19 -> target = ArrayList<String>(20)
            20 -> target = LinkedHashSet<Any?>()
            // The third argument true makes iteration follow access order, so the least recently
            // read or written entry always comes first.
            21 -> target = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        }
    }

    /**
     * With zero core threads, an unbounded maximum and a SynchronousQueue, every task goes
     * straight to a thread: an idle one is reused, otherwise a new one starts, and idle threads
     * end after 60 seconds.
     */
    constructor(threadFactory: ThreadFactory) :
        this(
            24,
            ThreadPoolExecutor(
                0,
                Int.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                SynchronousQueue<Runnable>(),
                threadFactory
            )
        )


    /** Parses the update-check response and reports the outcome to the callback. */
    override fun onResponse(call: Call, response: Response) {
        // Precondition: kind 4, so that target holds the callback that receives exactly one result
        // per call.
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Any?) -> Unit
        try {
            // A non-success response is reported with its status code, as in Error("http 404"),
            // and the body is not read.
            if (!response.isSuccessful) {
                response.close()
                callback(Error("http ${response.code}"))
                return
            }
            val body = response.body
            val text = body?.string()
            // A missing or empty body is reported as "empty" rather than being handed to the JSON
            // parser.
            if (text.isNullOrEmpty()) {
                callback(Error("empty"))
                return
            }
            val json = JSONObject(text)
            json.toString()
            // A missing or false update_available flag means up to date; a true flag without
            // download_url counts as malformed.
            if (json.has("update_available") && json.getBoolean("update_available")) {
                if (json.has("download_url")) {
                    val url = json.getString("download_url")
                    var version = "Unknown"
                    try {
                        // Takes the version from the file name at the end of the URL. For example,
                        // ".../app-v1.4.2-beta.apk" yields "v1.4.2-beta", and a name without that
                        // pattern keeps "Unknown".
                        val fileName = url.substringAfterLast("/")
                        val match = Regex("-(v[\\d.]+(?:-[a-zA-Z\\d]+)?)\\.apk").find(fileName, 0)
                        val found = match?.groupValues?.get(1)
                        if (found != null) {
                            version = found
                        }
                    } catch (e: Exception) {
                    }
                    callback(Available(UpdateInfo(url, version)))
                } else {
                    callback(Error("malformed"))
                }
            } else {
                callback(LinearCurve.INSTANCE)
            }
        } catch (e: Exception) {
            // Any exception while parsing, such as invalid JSON or a flag that is not a boolean,
            // becomes Error("parse"), so the callback is always called.
            callback(Error("parse"))
        }
    }

    /**
     * Transport failures reach the same callback as onResponse, always as Error("network").
     */
    override fun onFailure(call: Call, e: IOException) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Unit)(Error("network"))
    }

    @Suppress("UNCHECKED_CAST")
    fun addHeader(name: String, value: String) {
        val arr = target as ArrayList<String>
        arr += name
        arr += value.trim()
    }

    @Suppress("UNCHECKED_CAST")
    fun buildHeaders(): okhttp3.Headers {
        // Copies the list, so later addHeader or removeHeader calls do not change the built
        // result.
        val arr = (target as ArrayList<String>).toTypedArray()
        return okhttp3.Headers.headersOf(*arr)
    }


    /**
     * Result code 0 comes with the found definition, while 1 means the name is unknown and comes
     * with null.
     */
    fun findProperty(property: String): AccessResult {
        val registry = target as PropertyRegistry
        val def: PropertyDef? = registry.byName(property)
        return if (def != null) {
            AccessResult(0, def)
        } else {
            AccessResult(1, null)
        }
    }

    /**
     * Reads a comma-joined list: "a,b" becomes [a, b], and a missing or empty value becomes an
     * empty list instead of [""].
     */
    fun getSelectedPackages(key: String): List<String> {
        val prefKey = "app_picker_multi_$key"
        val stored = (target as SharedPreferences).getString(prefKey, "") ?: ""
        if (stored.isEmpty()) return emptyList()
        return stored.split(",")
    }


    /**
     * Always reports the action as not handled.
     */
    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean = false

    /** Removes every name/value pair whose name matches, ignoring case. */
    @Suppress("UNCHECKED_CAST")
    fun removeHeader(name: String) {
        var i = 0
        while (true) {
            // Each match removes the name and then its value at the same index, and i steps back
            // by 2 so the pair that moved into that slot is checked next. For example, removing
            // "a" from [A,1,B,2] leaves [B,2].
            val arr = target as ArrayList<String>
            if (i >= arr.size) {
                return
            }
            if (name.equals(arr[i], ignoreCase = true)) {
                arr.removeAt(i)
                arr.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }

    /**
     * Stores one package under "app_picker_" plus key; apply writes asynchronously. This key is
     * separate from the "app_picker_multi_" list that getSelectedPackages reads.
     */
    fun savePackage(key: String, pkg: String) {
        (target as SharedPreferences).edit()
            .putString("app_picker_$key", pkg)
            .apply()
    }


    companion object {
        @JvmStatic
        fun createCollectionItem(
            selected: Boolean,
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
        ): PrefsHolder {
            return PrefsHolder(
                0,
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected)
            )
        }
    }
}
