/*
 * Documented, runtime-visible meta-annotation that marks itself and carries RuntimeMarkerA, which
 * in turn carries it back.
 */
package annotations

@DocumentedMarker
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@RuntimeMarkerA
annotation class DocumentedMarker
