/*
 * Builds and reports fragment-reuse strict-mode violations. collectPolicy walks the fragment chain
 * and returns the policy used to test the DETECT_FRAGMENT_REUSE flag when a reuse is reported.
 */
package app.strictmode

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.strictmode.FragmentReuseViolation
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation

object StrictModeHelper {
    val defaultPolicy: ViolationPolicy
        get() = ViolationPolicy.DEFAULT

    /**
     * Follows each fragment's u reference until it reaches null and calls l() wherever p() is
     * true. Whatever it visits, it returns defaultPolicy.
     */
    fun collectPolicy(fragment: Fragment?): ViolationPolicy {
        var current: Fragment? = fragment
        while (current != null) {
            if (current.p()) {
                current.l()
            }
            current = current.u
        }
        return defaultPolicy
    }

    fun reportFragmentReuse(fragment: Fragment, previousFragmentId: String) {
        val violation: Violation =
            FragmentReuseViolation(
                fragment,
                "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
            )
        // Level 3 is Log.DEBUG, so the violation is only inspected when debug logging is enabled
        // for the FragmentManager tag.
        if (Log.isLoggable("FragmentManager", 3)) {
            violation.a.javaClass
        }
        // The flag check's result is not used, and no exception is thrown for the violation.
        collectPolicy(fragment).flags.contains(FragmentStrictMode.Flag.DETECT_FRAGMENT_REUSE)
    }
}
