package com.garradex.changantweaker.vhal.service

import app.filter.PropValue
import net.fennora.vhal.VhalValue

/** The value as it goes to clients over IVhalService. */
fun PropValue.toAidl(): VhalValue = VhalValue(
    status,
    type.id,
    intValue,
    floatValue,
    boolValue,
    intArray,
)
