/*
 * Marker annotation limited by RestrictTo whose SOURCE retention removes it after compilation.
 */
package app.hidden.marker;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedMarkerThree {
}
