package app.sysfs

import java.io.File

/** Where the load widgets read the system: CPU times and thermal zones. */
class SystemFiles(
    val statFile: File = File("/proc/stat"),
    val thermalDir: File = File("/sys/class/thermal"),
)
