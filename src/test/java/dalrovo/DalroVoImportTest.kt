package dalrovo

import com.garradex.changantweaker.data.model.ValidationConfig
import com.garradex.changantweaker.data.model.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The boot-animation import's checks: DalroVoValidator over a ZipArchive, as the import closure runs them. */
class DalroVoImportTest {
    @get:Rule val tmp = TemporaryFolder()

    /** A zip of [entries]; STORE entries unless [deflate]. */
    private fun zip(entries: Map<String, ByteArray>, deflate: Boolean = false): File {
        val f = tmp.newFile()
        ZipOutputStream(f.outputStream()).use { out ->
            for ((name, data) in entries) {
                val e = ZipEntry(name)
                if (!deflate) {
                    e.method = ZipEntry.STORED; e.size = data.size.toLong()
                    e.crc = CRC32().apply { update(data) }.value
                }
                out.putNextEntry(e); out.write(data); out.closeEntry()
            }
        }
        return f
    }

    private fun png(w: Int, h: Int) = ImportResult.PNG_SIGNATURE + ByteBuffer.allocate(16).putInt(13).put("IHDR".toByteArray()).putInt(w).putInt(h).array()

    private fun validate(f: File) = ZipArchive(f).use { DalroVoValidator(ValidationConfig()).validate(it, f.length()) }

    @Test
    fun acceptsAStoredAnimationAndWarnsOfItsResolution() {
        val r = validate(zip(mapOf("desc.txt" to "1280 720 30\np 0 0 part0\n".toByteArray(), "part0/000.png" to png(1280, 720))))
        assertEquals(ValidationResult.Ok(DalroVoDesc(1280, 720, 30), listOf("Разрешение 1280×720 ≠ 1920×720")), r)
    }

    @Test
    fun refusesWithTheReason() {
        assertEquals(ValidationResult.HardFail("Нет desc.txt"), validate(zip(mapOf("part0/000.png" to png(1920, 720)))))
        assertEquals(ValidationResult.HardFail("Нет кадров PNG в part*/"), validate(zip(mapOf("desc.txt" to "1920 720 30".toByteArray()))))
        assertEquals(ValidationResult.HardFail("Архив сжат (нужен STORE)"),
            validate(zip(mapOf("desc.txt" to "1920 720 30".toByteArray(), "part0/000.png" to png(1920, 720)), deflate = true)))
    }
}
