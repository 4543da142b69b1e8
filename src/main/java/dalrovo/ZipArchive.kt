/*
 * Wraps a ZipFile opened at construction that stays open until close. It lists only non-directory
 * entries, once. It reads an entry's full bytes by name, or returns null when no entry has that
 * name.
 */
package dalrovo

import java.io.File
import java.util.Collections
import java.util.zip.ZipFile

/** Открытый dalrovo-ZIP. Закрывать через [close]. */
class ZipArchive(file: File) : AutoCloseable {
    val zipFile = ZipFile(file)
    val entries = Collections.list(zipFile.entries()).filter { !it.isDirectory }
    fun entryNames() = entries.map { it.name }
    override fun close() = zipFile.close()
    fun readEntry(name: String): ByteArray? =
        zipFile.getEntry(name)?.let { zipFile.getInputStream(it).use { s -> s.readBytes() } }
}
