/*
 * Pairs an access status code with the matched property definition, if any.
 */
package app.result

import app.filter.PropertyDef

data class AccessResult(val status: Int, val def: PropertyDef?)
