package com.garradex.changantweaker.vhal.stream

data class EmitEvent(
    val name:      String,
    val area:      Int,
    val value:     Double,
    // Snapshot taken inside the shared lock so unsubscribe() removing a
    // listener while the callbacks walk this list (outside the lock)
    // cannot mutate it out from under us.
    val listeners: List<ChangeListener>,
) {
    override fun toString(): String = "Emit(name=$name, area=$area, value=$value, ls=$listeners)"
}
