/*
 * Checks an opened dalrovo ZIP in a fixed order: file size, desc.txt and its first line, PNG
 * frames under part folders, entries stored without compression when required, then the first
 * frame's resolution. The first blocking problem returns HardFail. Otherwise the result is Ok with
 * the parsed DalroVoDesc and any warnings collected.
 */
package dalrovo

import app.privizo.FileNames
import com.garradex.changantweaker.data.model.ValidationConfig
import com.garradex.changantweaker.data.model.ValidationResult
import java.util.zip.ZipEntry

/**
 * Валидатор dalrovo-ZIP.
 */
class DalroVoValidator(private val config: ValidationConfig) {

    fun validate(zip: ZipArchive, fileSize: Long): ValidationResult {
        // The limit is converted to bytes, so 10 MB allows up to 10485760 bytes; a file of exactly
        // that size passes.
        if (fileSize > config.maxSizeMB * 1024L * 1024L) {
            return ValidationResult.HardFail(FileNames.sizeMessage(config.maxSizeMB, "Файл больше ", " МБ"))
        }
        val names = zip.entryNames()

        if ("desc.txt" !in names) return ValidationResult.HardFail("Нет desc.txt")
        val descText = zip.zipFile.getEntry("desc.txt")
            ?.let { zip.zipFile.getInputStream(it).reader().buffered().use { r -> r.readText() } }
            ?: return ValidationResult.HardFail("Не читается desc.txt")
        // Первая строка desc.txt: ширина, высота, fps
        val desc = descText.lineSequence().firstOrNull()?.trim()
            ?.split(Regex("\\s+"))
            ?.takeIf { it.size >= 3 }
            ?.let { parts ->
                val w = parts[0].toIntOrNull()
                val h = parts[1].toIntOrNull()
                val fps = parts[2].toIntOrNull()
                // For example, "1080 720 30" gives DalroVoDesc(1080, 720, 30), and extra fields
                // are ignored. Non-numbers, zero or negative sizes, or fps below 1 fail.
                if (w != null && h != null && fps != null && w > 0 && h > 0 && fps >= 1) DalroVoDesc(w, h, fps) else null
            }
            ?: return ValidationResult.HardFail("Некорректный desc.txt")

        // Because containsMatchIn is used, a prefixed path such as "anim/part0/001.PNG" also
        // counts as a frame.
        val frames = names.filter { Regex("part\\d+/.+\\.png", RegexOption.IGNORE_CASE).containsMatchIn(it) }
        if (frames.isEmpty()) return ValidationResult.HardFail("Нет кадров PNG в part*/")

        if (config.requireStore) {
            for (n in names) {
                val e = zip.zipFile.getEntry(n)
                // Each non-directory entry must use STORED; a name that cannot be looked up also
                // fails.
                if (e == null || e.method != ZipEntry.STORED) {
                    return ValidationResult.HardFail("Архив сжат (нужен STORE)")
                }
            }
        }

        val warnings = mutableListOf<String>()
        // The first frame in archive order is checked against the 8-byte PNG signature. Width and
        // height are then read as big-endian ints at offsets 16 and 20. A missing or non-PNG frame
        // skips the resolution check.
        val width = zip.readEntry(frames.first())?.let { png ->
            if (png.size >= 24 && png.copyOfRange(0, 8).contentEquals(ImportResult.PNG_SIGNATURE)) {
                ImportResult.readBigEndianInt(png, 16) to ImportResult.readBigEndianInt(png, 20)
            } else null
        }
        if (width != null) {
            val (w, h) = width
            if (w != config.requiredWidth || h != config.requiredHeight) {
                val msg = "Разрешение ${w}×${h} ≠ ${config.requiredWidth}×${config.requiredHeight}"
                if (config.resolutionHard) return ValidationResult.HardFail(msg) else warnings += msg
            }
        }
        // An fps above fpsMax never fails the archive; it only adds a warning.
        if (desc.fps > config.fpsMax) warnings += "Высокий fps: ${desc.fps}"
        return ValidationResult.Ok(desc, warnings)
    }
}
