package app.store

import kotlin.g_2

/** Маркерная аннотация. */
@Retention(AnnotationRetention.RUNTIME)
@g_2
public annotation class Marker
