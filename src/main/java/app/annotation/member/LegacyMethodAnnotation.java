/*
 * Deprecated marker annotation for methods only, stored in class files yet invisible to runtime
 * reflection.
 */
package app.annotation.member;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface LegacyMethodAnnotation {
}
