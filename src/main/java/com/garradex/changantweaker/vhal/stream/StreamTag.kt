package com.garradex.changantweaker.vhal.stream

/**
 * Marker interface.
 */
interface StreamTag
