/*
 * Declares an internal class holding just one nested exception type.
 */
package com.garradex.changantweaker.privizo

internal class LogoAssembler {

    /**
     * Extends java.lang.Exception directly, passing only the message along.
     */
    class BudgetExceededException(message: String) : java.lang.Exception(message)
}
