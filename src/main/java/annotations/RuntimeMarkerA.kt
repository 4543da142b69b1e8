/*
 * Runtime-visible marker that can be applied only to annotation classes.
 */
package annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@DocumentedMarker
annotation class RuntimeMarkerA
