/*
 * Runtime-visible marker that applies only to annotation classes and carries DocumentedMarker.
 */
package annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@DocumentedMarker
annotation class RuntimeMarkerC
