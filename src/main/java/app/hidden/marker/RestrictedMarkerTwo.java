/*
 * Source-retained marker under RestrictTo; the compiler drops it, leaving no trace in bytecode.
 */
package app.hidden.marker;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedMarkerTwo {
}
