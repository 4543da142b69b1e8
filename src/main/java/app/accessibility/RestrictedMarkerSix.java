/*
 * RestrictTo marker annotation with SOURCE retention, absent from compiled classes.
 */
package app.accessibility;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedMarkerSix {
}
