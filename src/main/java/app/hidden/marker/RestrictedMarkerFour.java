/*
 * Source-only marker restricted by RestrictTo; nothing of it survives into compiled classes.
 */
package app.hidden.marker;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Retention(RetentionPolicy.SOURCE)
public @interface RestrictedMarkerFour {
}
