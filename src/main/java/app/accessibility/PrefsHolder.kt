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
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.V_2
import androidx.appcompat.widget.L1
import androidx.appcompat.widget.M1
import androidx.appcompat.widget.R0_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.F0_2
import androidx.core.view.G0_2
import androidx.core.view.H0
import androidx.core.view.I0_2
import androidx.core.view.J_2
import androidx.core.view.O0_2
import androidx.core.view.S0
import androidx.core.view.Y_2
import androidx.core.view.b0_2
import androidx.core.view.u0_2
import androidx.core.widget.NestedScrollView
import androidx.profileinstaller.ProfileInstallReceiver

import app.anim.curves.Available
import app.anim.curves.Error
import app.anim.curves.UpToDate
import app.anim.curves.UpdateInfo
import app.dispatch.DispatchTask
import app.filter.PropertyDef
import app.result.AccessResult

import com.garradex.changantweaker.vhal.registry.PropertyRegistry

import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.Method
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.internal.z_2

import okhttp3.F_2
import okhttp3.G_2

import org.json.JSONObject

class PrefsHolder : okhttp3.e_2, J_2, u0_2, R0_2, androidx.core.view.d_2, androidx.core.view.r_2,
    androidx.profileinstaller.e_2, s0.a_2, z_2, v0.p_2, v1.c_2 {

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

    constructor(view: TextView) : this(2, I.h_2(view))

    /**
     * Builds the default target for kind; any kind not listed, including 4, 6 and 14, gets a
     * NodeProviderAdapter wrapping this instance, and kind 17 leaves target null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> target = kotlin.collections.k_2<Any?>()
            15 -> target = ConcurrentHashMap<Any, Any>(16)
            17 -> {}
            18 -> target = okhttp3.internal.connection.m_2(v1.e_2.i, TimeUnit.MINUTES)
            19 -> target = ArrayList<String>(20)
            20 -> target = LinkedHashSet<Any?>()
            // The third argument true makes iteration follow access order, so the least recently
            // read or written entry always comes first.
            21 -> target = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            else -> target = NodeProviderAdapter(this)
        }
    }

    constructor(stream: InputStream) : this(16, kotlinx.serialization.json.internal.i(stream, Charsets.UTF_8))

    /**
     * With zero core threads, an unbounded maximum and a SynchronousQueue, every task goes
     * straight to a thread: an idle one is reused, otherwise a new one starts, and idle threads
     * end after 60 seconds.
     */
    constructor(threadFactory: u1.b_2) :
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

    /**
     * Requires target to be a ProfileInstallReceiver, and passes n on as its result code whatever
     * data holds.
     */
    override fun a(n: Int, data: Serializable?) {
        if (n == 6 || n == 7 || n == 8) {
            data as Throwable?
        }
        (target as ProfileInstallReceiver).setResultCode(n)
    }

    /** Parses the update-check response and reports the outcome to the callback. */
    override fun b(call: okhttp3.d_2, response: F_2) {
        // Precondition: kind 4, so that target holds the callback that receives exactly one result
        // per call.
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Any?) -> Unit
        try {
            // A non-success response is reported with its status code, as in Error("http 404"),
            // and the body is not read.
            if (!response.e()) {
                callback(Error("http ${response.d}"))
                return
            }
            val body: G_2? = response.g
            val text = body?.l()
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
                callback(UpToDate)
            }
        } catch (e: Exception) {
            // Any exception while parsing, such as invalid JSON or a flag that is not a boolean,
            // becomes Error("parse"), so the callback is always called.
            callback(Error("parse"))
        }
    }

    override fun c(
        parent: androidx.appcompat.view.menu.q_2,
        item: androidx.appcompat.view.menu.t_2,
    ) {
        // Requires target to be the menu popup, whose handler f and card list h are used below.
        val popup = target as androidx.appcompat.view.menu.k_2
        // Clears every pending callback on the handler first, so that only the newest hover action
        // can run.
        popup.f.removeCallbacksAndMessages(null)
        val cards = popup.h
        val cardsSize = cards.size
        var i = 0
        // Linear search for the card whose menu is parent. If none matches, i becomes -1 and
        // nothing is posted.
        while (true) {
            if (i >= cardsSize) {
                i = -1
                break
            }
            if (parent === (cards[i] as androidx.appcompat.view.menu.i).b) {
                break
            }
            i++
        }
        if (i == -1) {
            return
        }
        val nextCardIdx = i + 1
        // The following card, or null when parent's card is the last one, is what the posted
        // runnable receives.
        val nextCard = if (nextCardIdx < cards.size) {
            cards[nextCardIdx] as androidx.appcompat.view.menu.i
        } else {
            null
        }
        val runnable = androidx.appcompat.view.menu.h_2(this, nextCard, item, parent)
        // Posts with parent as the token, so that n can later cancel it by parent, and runs it 200
        // ms after the current uptime.
        popup.f.postAtTime(
            runnable,
            parent,
            SystemClock.uptimeMillis() + 200L
        )
    }

    /**
     * Transport failures reach the same callback as b, always as Error("network").
     */
    override fun d(call: okhttp3.d_2, e: IOException) {
        @Suppress("UNCHECKED_CAST")
        (target as (Any?) -> Unit)(Error("network"))
    }

    override fun e(
        view: View,
        insets: S0,
    ): S0 = when (kind) {
        // Kind 6: lays out the view held in v and the status guard view in D to fit the insets,
        // and may consume the top inset.
        6 -> {
            var result = insets
            val originalTop = insets.d()
            val delegate = target as V_2
            var newTop = insets.d()
            val actionModeView = delegate.v
            val showStatusGuard: Boolean
            // Without a v that has margin layout params, no margins change and the guard view, if
            // any, is hidden.
            if (actionModeView != null && actionModeView.layoutParams is ViewGroup.MarginLayoutParams) {
                val mlpActionMode = delegate.v.layoutParams as ViewGroup.MarginLayoutParams
                val updated: Boolean
                if (delegate.v.isShown) {
                    if (delegate.d0 == null) {
                        delegate.d0 = Rect()
                        delegate.e0 = Rect()
                    }
                    val mTempRect = delegate.d0
                    val mTempRect2 = delegate.e0
                    mTempRect.set(insets.b(), insets.d(), insets.c(), insets.a())
                    val windowRootParent = delegate.B
                    if (Build.VERSION.SDK_INT >= 29) {
                        L1.a(windowRootParent, mTempRect, mTempRect2)
                    } else {
                        // Below API 29 the hidden computeFitSystemWindows method is looked up by
                        // reflection only once, because M1.a records the attempt. If it is not
                        // found it stays null and the rect keeps the raw insets.
                        if (!M1.a) {
                            M1.a = true
                            try {
                                M1.b = View::class.java.getDeclaredMethod(
                                    "computeFitSystemWindows",
                                    Rect::class.java,
                                    Rect::class.java
                                )
                                if (!M1.b.isAccessible) {
                                    M1.b.isAccessible = true
                                }
                            } catch (unused: NoSuchMethodException) {
                            }
                        }
                        val mCompatComputeFitSystemWindows: Method? = M1.b
                        if (mCompatComputeFitSystemWindows != null) {
                            try {
                                mCompatComputeFitSystemWindows.invoke(windowRootParent, mTempRect, mTempRect2)
                            } catch (unused2: Exception) {
                            }
                        }
                    }
                    val insetTop = mTempRect.top
                    val insetLeft = mTempRect.left
                    val insetRight = mTempRect.right
                    val windowRoot = delegate.B
                    val rootInsets: S0? = b0_2.a(windowRoot)
                    val left = if (rootInsets != null) rootInsets.b() else 0
                    val right = if (rootInsets != null) rootInsets.c() else 0
                    // Margins are written only when top, left or right differ, so updated stays
                    // false and no new layout params are set when nothing changed.
                    if (mlpActionMode.topMargin == insetTop && mlpActionMode.leftMargin == insetLeft &&
                        mlpActionMode.rightMargin == insetRight
                    ) {
                        updated = false
                    } else {
                        mlpActionMode.topMargin = insetTop
                        mlpActionMode.leftMargin = insetLeft
                        mlpActionMode.rightMargin = insetRight
                        updated = true
                    }
                    val context = delegate.k
                    // The guard view is created lazily on the first positive top inset. It is
                    // added to B with gravity top-left, a height equal to the new top margin and
                    // the root's side insets as margins.
                    if (insetTop > 0 && delegate.D == null) {
                        delegate.D = View(context)
                        delegate.D.visibility = View.GONE
                        val lp = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            mlpActionMode.topMargin,
                            Gravity.TOP or Gravity.LEFT
                        )
                        lp.leftMargin = left
                        lp.rightMargin = right
                        delegate.B.addView(delegate.D, -1, lp)
                    } else {
                        val mStatusGuard = delegate.D
                        if (mStatusGuard != null) {
                            val mlpStatusGuard = mStatusGuard.layoutParams as ViewGroup.MarginLayoutParams
                            if (mlpStatusGuard.height != mlpActionMode.topMargin ||
                                mlpStatusGuard.leftMargin != left ||
                                mlpStatusGuard.rightMargin != right
                            ) {
                                mlpStatusGuard.height = mlpActionMode.topMargin
                                mlpStatusGuard.leftMargin = left
                                mlpStatusGuard.rightMargin = right
                                delegate.D.layoutParams = mlpStatusGuard
                            }
                        }
                    }
                    val mStatusGuard = delegate.D
                    showStatusGuard = mStatusGuard != null
                    // The guard's color is set only as it turns visible, choosing the light
                    // variant when the window asks for a light status bar.
                    if (showStatusGuard && mStatusGuard.visibility != View.VISIBLE) {
                        val guard = delegate.D
                        guard.setBackgroundColor(
                            if ((guard.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                                context.getColor(androidx.appcompat.R.color.abc_decor_view_status_guard_light)
                            } else {
                                context.getColor(androidx.appcompat.R.color.abc_decor_view_status_guard)
                            }
                        )
                    }
                    if (!delegate.I && showStatusGuard) {
                        newTop = 0
                    }
                } else if (mlpActionMode.topMargin != 0) {
                    mlpActionMode.topMargin = 0
                    showStatusGuard = false
                    updated = true
                } else {
                    showStatusGuard = false
                    updated = false
                }
                if (updated) {
                    delegate.v.layoutParams = mlpActionMode
                }
            } else {
                showStatusGuard = false
            }
            val mStatusGuard = delegate.D
            if (mStatusGuard != null) {
                mStatusGuard.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
            }
            // Insets are rebuilt only when the top changed; the builder class is chosen by API
            // level (30+, 29, older) and keeps left, right and bottom. For example, (0,63,0,0)
            // becomes (0,0,0,0).
            if (originalTop != newTop) {
                val left = insets.b()
                val right = insets.c()
                val bottom = insets.a()
                val sdk = Build.VERSION.SDK_INT
                val builder: I0_2 = if (sdk >= 30) {
                    H0(insets)
                } else if (sdk >= 29) {
                    G0_2(insets)
                } else {
                    F0_2(insets)
                }
                builder.g(androidx.core.graphics.b_2.b(left, newTop, right, bottom))
                result = builder.b()
            }
            // If the platform insets come back changed from Y_2.b, the returned object is
            // rewrapped for this view.
            val platformInsets: WindowInsets? = result.f()
            if (platformInsets != null) {
                val applied = Y_2.b(view, platformInsets)
                if (applied != platformInsets) {
                    result = S0.g(view, applied)
                }
            }
            result
        }
        else -> {
            val layout = target as CoordinatorLayout
            // Only changed insets are stored and trigger a relayout, so repeated identical
            // dispatches cost nothing.
            if (!Objects.equals(layout.n, insets)) {
                layout.n = insets
                val hasInsets = insets.d() > 0
                layout.o = hasInsets
                // Drawing stays enabled when there is a positive top inset or a background,
                // because either one needs onDraw.
                layout.setWillNotDraw(!hasInsets && layout.background == null)
                val impl: O0_2 = insets.a
                if (!impl.m()) {
                    val childCount = layout.childCount
                    for (i in 0 until childCount) {
                        val childAt = layout.getChildAt(i)
                        if (childAt.fitsSystemWindows && (childAt.layoutParams as u.c_2).a != null && impl.m()) {
                            break
                        }
                    }
                }
                layout.requestLayout()
            }
            insets
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun addHeader(name: String, value: String) {
        val arr = target as ArrayList<String>
        arr += name
        arr += value.trim()
    }

    @Suppress("UNCHECKED_CAST")
    fun buildHeaders(): okhttp3.t_2 {
        // Copies the list, so later addHeader or removeHeader calls do not change the built
        // result.
        val arr = (target as ArrayList<String>).toTypedArray()
        return okhttp3.t_2(arr)
    }

    /**
     * Always returns null, whatever slot is given.
     */
    fun findSlot(slot: Int): AppPickerDialog? = null

    fun execute(task: DispatchTask) {
        (target as ThreadPoolExecutor).execute(task)
    }

    fun findOptionalSlot(slot: Int): AppPickerDialog? = null

    @Suppress("UNCHECKED_CAST")
    fun getCached(
        serialDesc: kotlinx.serialization.descriptors.g_2,
        key: kotlinx.serialization.json.internal.r_2,
    ): Any? {
        // The outer map is keyed by descriptor and each inner map by key; a missing descriptor or
        // key gives null.
        val map = (target as ConcurrentHashMap<Any, Any>)[serialDesc] as Map<Any, Any>?
        return map?.get(key)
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

    @Suppress("UNCHECKED_CAST")
    fun getOrPut(
        serialDesc: kotlinx.serialization.descriptors.g_2,
        key: kotlinx.serialization.json.internal.r_2,
        defaultValue: () -> Any,
    ): Any {
        // defaultValue runs only on a miss. Because null means a miss, a stored value is never
        // recomputed.
        val cached = getCached(serialDesc, key)
        if (cached != null) return cached
        val newValue = defaultValue()
        val map = target as ConcurrentHashMap<Any, Any>
        var inner = map[serialDesc]
        if (inner == null) {
            // An inner map is created the first time a descriptor is seen and stored before the
            // new value is added to it.
            inner = ConcurrentHashMap<Any, Any>(2)
            map[serialDesc] = inner
        }
        (inner as MutableMap<Any, Any>)[key] = newValue
        return newValue
    }

    override fun n(
        parent: androidx.appcompat.view.menu.q_2,
        item: androidx.appcompat.view.menu.t_2,
    ) {
        (target as androidx.appcompat.view.menu.k_2).f.removeCallbacksAndMessages(parent)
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
     * Stores one package under "app_picker_" plus key; apply writes asynchronously. This key is
     * separate from the "app_picker_multi_" list that getSelectedPackages reads.
     */
    fun savePackage(key: String, pkg: String) {
        (target as SharedPreferences).edit()
            .putString("app_picker_$key", pkg)
            .apply()
    }

    fun abortScroll() {
        (target as NestedScrollView).d.abortAnimation()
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
