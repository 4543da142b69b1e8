package com.garradex.changantweaker.widgets.defs

import com.garradex.changantweaker.R
import com.garradex.changantweaker.widgets.data.DataKey

/** A heated seat: its VHAL key, its icon for each level 0..3 and its spoken name. */
enum class SeatSide(val dataKey: DataKey, val levelIcons: IntArray, val labelRes: Int) {
    DRIVER(
        DataKey.SEAT_HEAT_DRIVER,
        intArrayOf(R.drawable.ic_seat_driver_0, R.drawable.ic_seat_driver_1, R.drawable.ic_seat_driver_2, R.drawable.ic_seat_driver_3),
        R.string.seatheat_side_driver,
    ),
    PASSENGER(
        DataKey.SEAT_HEAT_PASSENGER,
        intArrayOf(R.drawable.ic_seat_passenger_0, R.drawable.ic_seat_passenger_1, R.drawable.ic_seat_passenger_2, R.drawable.ic_seat_passenger_3),
        R.string.seatheat_side_passenger,
    ),
}
