/*
 * RestrictTo marker annotation with SOURCE retention, so it exists only while compiling.
 */
package app.hidden.marker;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedMarkerFive {
}
