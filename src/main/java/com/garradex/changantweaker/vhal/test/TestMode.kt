package com.garradex.changantweaker.vhal.test

/** Where the VHAL values come from: the car service (REAL) or values injected by TestControlReceiver (TEST). */
enum class TestMode { REAL, TEST }
