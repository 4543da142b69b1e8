/*
 * Marker annotation for fields and methods, kept in class files but not readable through runtime
 * reflection.
 */
package app.annotation.member;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface MemberClassAnnotation {
}
