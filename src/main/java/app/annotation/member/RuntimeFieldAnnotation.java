/*
 * Field-only marker annotation retained at runtime, so reflection can find it, and itself tagged
 * with MetaAnnotation.
 */
package app.annotation.member;

import app.annotation.meta.MetaAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaAnnotation
public @interface RuntimeFieldAnnotation {
}
