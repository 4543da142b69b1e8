/*
 * Marker annotation restricted by RestrictTo and kept only in source, never in class files.
 */
package app.hidden.marker;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedMarkerOne {
}
