/*
 * Source-only marker annotation under RestrictTo; compilation discards it, so class files never
 * carry it.
 */
package app.hidden.source;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedSourceMarker {
}
