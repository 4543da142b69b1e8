/*
 * Runtime-visible marker for annotation classes, tagged with DocumentedMarker like its siblings.
 */
package annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@DocumentedMarker
annotation class RuntimeMarkerB
