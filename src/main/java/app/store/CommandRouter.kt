/*
 * Holds several unrelated helpers in one class. Each constructor sets kind and fills the untyped
 * slots storePack, root and lockJob, and each method casts those slots to the types of one
 * constructor. The RecyclerView child methods need kind 5, getViewModel needs kind 0, measure and
 * resizeContainer need kind 3, and collectCatalog and getPropertyValue need kind 6. On any other
 * kind the casts throw at runtime.
 */
package app.store

import android.content.Context
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.d0_2
import androidx.constraintlayout.solver.widgets.ConstraintWidget
import androidx.fragment.app.y_2
import androidx.lifecycle.S_2
import androidx.lifecycle.U_2
import androidx.lifecycle.W_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.Z_2
import androidx.lifecycle.u_2
import androidx.recyclerview.widget.K_2
import androidx.recyclerview.widget.RecyclerView
import app.filter.PropertyDef
import com.garradex.changantweaker.ui.PagerAdapter
import com.garradex.changantweaker.vhal.engine.VhalEngine
import com.garradex.changantweaker.vhal.registry.PropertyRegistry
import com.garradex.changantweaker.vhal.stream.PropertyStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Helper whose role is chosen by [kind]; what the three slots hold depends on it.
 */
@Suppress("UNCHECKED_CAST")
class CommandRouter {
    /**
     * Set once per constructor to a value from 0 to 6, with no two constructors sharing one; only
     * toString reads it.
     */
    val kind: Int
    val storePack: Any?
    val root: Any?
    val lockJob: Any?

    public constructor(store: Z_2, factory: W_2?, defaultCreationExtras: Extras) {
        // Kind 0: getViewModel reads the map in store, creates missing entries with factory, and
        // copies defaultCreationExtras for every creation.
        this.kind = 0
        this.storePack = store
        this.root = factory
        this.lockJob = defaultCreationExtras
    }

    constructor(context: Context?, locationManager: LocationManager?) {
        this.kind = 2
        this.lockJob = d0_2()
        this.storePack = context
        this.root = locationManager
    }

    constructor(container: r.e_2?) {
        // Kind 3: root is the one measurement object that measure reuses on every call, and
        // lockJob is the container resizeContainer calls F() on.
        this.kind = 3
        this.storePack = ArrayList<Any?>()
        this.root = androidx.constraintlayout.solver.widgets.analyzer.b_2()
        this.lockJob = container
    }

    public constructor(onChange: Runnable?) {
        this.kind = 4
        this.root = CopyOnWriteArrayList<Any?>()
        this.lockJob = HashMap<Any?, Any?>()
        this.storePack = onChange
    }

    public constructor(engine: VhalEngine, stream: PropertyStream?, registry: PropertyRegistry?) {
        // Kind 6: collectCatalog casts engine and stream and getPropertyValue casts registry, so a
        // null stream or registry throws there.
        this.kind = 6
        this.storePack = engine
        this.root = stream
        this.lockJob = registry
    }

    constructor(callback: K_2?) {
        // Kind 5: lockJob lists the views attached as hidden, and root receives an e(position,
        // hidden) call per attach.
        this.kind = 5
        this.storePack = callback
        this.root = androidx.recyclerview.widget.e_2()
        this.lockJob = ArrayList<View?>()
    }

    constructor(adapter: PagerAdapter?, fragment: y_2?, frame: FrameLayout?) {
        this.kind = 1
        this.lockJob = adapter
        this.storePack = fragment
        this.root = frame
    }

    /**
     * A negative index appends after every raw child, hidden ones included; any other index is
     * first mapped through getUnfilteredIndex. Hidden views join lockJob before the attach.
     */
    public fun attachViewToParent(view: View?, index: Int, layoutParams: ViewGroup.LayoutParams?, hidden: Boolean) {
        val callback = storePack as K_2
        val recyclerView = callback.a
        val childIndex: Int
        if (index < 0) {
            childIndex = recyclerView.childCount
        } else {
            childIndex = getUnfilteredIndex(index)
        }
        (root as androidx.recyclerview.widget.e_2).e(childIndex, hidden)
        if (hidden) {
            (lockJob as ArrayList<View?>).add(view)
            val hiddenHolder = RecyclerView.J(view)
            if (hiddenHolder != null) {
                // Hidden children are made unimportant for accessibility.
                val pendingState = hiddenHolder.q
                val itemView = hiddenHolder.a
                // p keeps the accessibility value to restore later; a pending q takes precedence
                // over the view's current setting.
                if (pendingState != -1) {
                    hiddenHolder.p = pendingState
                } else {
                    hiddenHolder.p = itemView.importantForAccessibility
                }
                // While M() is true the view is left untouched: 4 goes into q and the holder is
                // queued on s0.
                if (recyclerView.M()) {
                    hiddenHolder.q = 4
                    recyclerView.s0.add(hiddenHolder)
                } else {
                    itemView.importantForAccessibility = 4
                }
            }
        }

        val childViewHolder = RecyclerView.J(view)
        if (childViewHolder != null) {
            // The holder must satisfy k() or p(), or the call throws before anything is attached.
            // The holder then loses the 0x100 bit of its j flags.
            if (!childViewHolder.k() && !childViewHolder.p()) {
                throw IllegalArgumentException(
                    F0.b_2.j(
                        recyclerView,
                        StringBuilder("Called attach on a child which is not detached: ").append(childViewHolder)
                    )
                )
            }
            childViewHolder.j = childViewHolder.j and 0x100.inv()
        }
        RecyclerView.a(recyclerView, view, childIndex, layoutParams)
    }

    public fun getChildAt(index: Int): View? {
        val offset = getUnfilteredIndex(index)
        return (storePack as K_2).a.getChildAt(offset)
    }

    /**
     * Visible count: for example, 7 raw children with 2 listed as hidden gives 5.
     */
    public fun getChildCount(): Int {
        return (storePack as K_2).a.childCount - (lockJob as ArrayList<*>).size
    }

    /**
     * Searches forward from offset = index. While offset minus b(offset) differs from index,
     * offset moves by the difference. Once they match, it skips every position where d(offset)
     * holds. Example: index 2 with b(2)=1 gives 2-(2-1)=1, so offset becomes 3. Then b(3)=1 gives
     * 0, and if d(3) is false the result is 3. A negative index, or passing childCount, gives -1.
     */
    public fun getUnfilteredIndex(index: Int): Int {
        if (index < 0) {
            return -1
        }
        val limit = (storePack as K_2).a.childCount
        var offset = index
        while (offset < limit) {
            val bucket = root as androidx.recyclerview.widget.e_2
            val removedDiff = index - (offset - bucket.b(offset))
            if (removedDiff == 0) {
                while (bucket.d(offset)) {
                    offset++
                }
                return offset
            } else {
                offset += removedDiff
            }
        }
        return -1
    }

    /**
     * Reuses the stored entry when predicate's e accepts it; otherwise it creates a new entry and
     * stores it under key.
     */
    public fun getViewModel(
        key: String,
        predicate: kotlin.jvm.internal.b_2,
    ): U_2 {
        val store = storePack as Z_2
        val viewModels = store.a
        val viewModel = viewModels[key] as U_2?
        val factory = root as W_2?

        if (predicate.e(viewModel)) {
            // A Y_2 factory must also be an S_2 or the cast throws. With a non-null d, the reused
            // entry goes to u_2.a with e and d.
            if (factory is Y_2) {
                val savedStateFactory = factory as S_2
                val lifecycle = savedStateFactory.d
                if (lifecycle != null) {
                    val registry = savedStateFactory.e
                    u_2.a(viewModel!!, registry!!, lifecycle)
                }
            }
            return viewModel as U_2
        }

        // Each call gets a fresh copy, so putting key under N.b_2.a never alters the shared
        // defaults in lockJob.
        val creationExtras = MutableExtras(lockJob as Extras)
        (creationExtras.data as MutableMap<Any?, Any?>)[N.b_2.a] = key
        // Tries b, then d, then a, moving on only when the JVM throws AbstractMethodError because
        // the factory class lacks that method. Other exceptions propagate, and a null factory
        // throws at the first !!.
        val created: U_2 = try {
            factory!!.b(predicate, creationExtras)
        } catch (e: AbstractMethodError) {
            try {
                factory!!.d(A1.d_2.z(predicate), creationExtras)
            } catch (e2: AbstractMethodError) {
                factory!!.a(A1.d_2.z(predicate))
            }
        }
        // a() runs on a replaced entry only after the new one is stored.
        val previous = viewModels.put(key, created) as U_2?
        previous?.a()
        return created
    }

    /**
     * The source filters drop engine defs not marked vhal and stream defs not marked stream. The
     * result is always a new list.
     */
    public fun collectCatalog(): List<PropertyDef> {
        // vhal entries from the engine's registry first, then stream entries from the stream's registry.
        val vhalEngine = storePack as VhalEngine
        val propertyStream = root as PropertyStream
        val vhalDefs = vhalEngine.registry.catalog().filter { it.source == "vhal" }
        val streamDefs = propertyStream.registry.catalog().filter { it.source == "stream" }
        return vhalDefs + streamDefs
    }

    /**
     * Copies widget data into the shared measurement in root, lets measurer write results, and
     * copies them back. i is reset to false first, so the return is true only if measurer sets it.
     */
    public fun measure(
        measurer: androidx.constraintlayout.solver.widgets.analyzer.c_2?,
        widget: r.d_2,
        flag: Boolean,
    ): Boolean {
        val behaviours = widget.I
        val measurement = root as androidx.constraintlayout.solver.widgets.analyzer.b_2
        measurement.a = behaviours[0]
        measurement.b = behaviours[1]
        measurement.c = widget.m()
        measurement.d = widget.j()
        measurement.i = false
        measurement.j = flag
        val matchConstraint = ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalMatch = measurement.a == matchConstraint
        val verticalMatch = measurement.b == matchConstraint
        val horizontalUseRatio = horizontalMatch && widget.M > 0.0f
        val verticalUseRatio = verticalMatch && widget.M > 0.0f
        val fixed = ConstraintWidget.DimensionBehaviour.FIXED
        val matchModes = widget.l
        // A MATCH_CONSTRAINT side with positive M and mode 4 in l reaches measurer as FIXED; for
        // example, M 1.5 with l[0] 4 makes the horizontal side FIXED.
        if (horizontalUseRatio && matchModes[0] == 4) {
            measurement.a = fixed
        }
        if (verticalUseRatio && matchModes[1] == 4) {
            measurement.b = fixed
        }
        measurer!!.b(widget, measurement)
        widget.z(measurement.e)
        widget.w(measurement.f)
        widget.w = measurement.h
        widget.Q = measurement.g
        widget.w = measurement.g > 0
        measurement.j = false
        return measurement.i
    }

    /**
     * Sets the size with R and S zeroed, then restores them, clamping negative saved values to 0;
     * for example, saved R -5 and S 40 end as 0 and 40. F() runs on the container held in lockJob,
     * not on the argument.
     */
    public fun resizeContainer(container: r.e_2, width: Int, height: Int) {
        val minWidth = container.R
        val minHeight = container.S
        container.R = 0
        container.S = 0
        container.z(width)
        container.w(height)
        if (minWidth < 0) {
            container.R = 0
        } else {
            container.R = minWidth
        }
        if (minHeight < 0) {
            container.S = 0
        } else {
            container.S = minHeight
        }
        (lockJob as r.e_2).F()
    }

    /**
     * Returns the registered def's source string, or "vhal" when byName finds no def.
     */
    fun getPropertyValue(name: String): String {
        return (lockJob as PropertyRegistry).byName(name)?.source ?: "vhal"
    }

    /**
     * g runs only if view was in the hidden list, so a repeat call or a never-hidden view does
     * nothing.
     */
    public fun unhideView(view: View?) {
        if ((lockJob as ArrayList<View?>).remove(view)) {
            (storePack as K_2).g(view)
        }
    }

    /**
     * Only kind 5 gets its own text, which is root plus the hidden-view count.
     */
    override fun toString(): String {
        return when (kind) {
            5 -> (root as androidx.recyclerview.widget.e_2).toString() + ", hidden list:" + (lockJob as ArrayList<*>).size
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Process-wide slot that stays null until assigned, so readers must handle null.
         */
        @JvmField
        var instance: CommandRouter? = null
    }
}
