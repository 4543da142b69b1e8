/*
 * Rebuilds a logo container so that chosen slots hold deflated copies of one ARGB image. It first
 * checks that every chosen slot already inflates to exactly width·height·4 bytes. It then tries
 * the pixels unchanged, then under ever-coarser channel masks, until the total slot data fits in
 * 4128768 bytes. The output is a 512-byte area starting with a copy of the header, followed by a
 * block holding the slot count, the container size, an offset table and the slot bytes. pack
 * writes the new data straight into logo.slots.
 */
package app.privizo

import com.garradex.changantweaker.privizo.LogoAssembler.BudgetExceededException
import logo.MtkLogo
import app.view.WidgetUtils
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.Inflater

object LogoPacker {

    /**
     * Each mask keeps the top 5, 4, 3, 2 or 1 bits of a colour channel; for example, 0xF8 turns
     * 0x87 into 0x80.
     */
    val quantMasks = intArrayOf(0xF8, 0xF0, 0xE0, 0xC0, 0x80)

    fun pack(logo: MtkLogo, indices: ArrayList<Int>, argb: IntArray, width: Int, height: Int): ByteArray {
        val expectedPixels = width * height
        // Four bytes per pixel, so 100×50 gives 5000 px and 20000 bytes.
        val expectedSlot = expectedPixels * 4
        require(argb.size == expectedPixels) {
            "argb ${argb.size} px не соответствует ${width}×${height} ($expectedPixels px)"
        }
        @Suppress("UNCHECKED_CAST")
        val slots = logo.slots as ArrayList<ByteArray>
        indices.forEach { idx ->
            require(idx in slots.indices) {
                "слот $idx вне диапазона (слотов ${slots.size})"
            }
            val off = slots[idx]
            // Декомпрессируем реальный слот и проверяем размер пикселей.
            val plain = decompressSlot(off)
            require(plain.size == expectedSlot) {
                "слот $idx не ${width}×${height} (raw=${plain.size}, ожид=$expectedSlot)"
            }
        }

        // Сначала без квантизации, затем всё более грубыми масками, пока контейнер не влезет в лимит.
        var container = -1
        // Six attempts: null means no quantization, followed by the five masks in order.
        discardForQuant@ for (mask in buildList<Int?> { add(null); quantMasks.forEach { add(it) } }) {
            // The same mask is applied to R, G and B while alpha is kept. With 0xF0 the combined
            // mask is 0xFFF0F0F0, so 0x80ABCDEF becomes 0x80A0C0E0.
            val payload = if (mask == null) argb else IntArray(argb.size) { argb[it] and (mask or ((mask shl 16) or (0xFF shl 24) or (mask shl 8))) }

            val raw = ByteArray(payload.size * 4)
            var p = 0
            for (px in payload) {
                // Little-endian, so each pixel 0xAARRGGBB is stored as the bytes BB GG RR AA.
                raw[p] = (px and 0xFF).toByte(); raw[p + 1] = ((px shr 8) and 0xFF).toByte()
                raw[p + 2] = ((px shr 16) and 0xFF).toByte(); raw[p + 3] = ((px shr 24) and 0xFF).toByte()
                p += 4
            }
            val deflater = Deflater(Deflater.BEST_COMPRESSION).apply { setInput(raw); finish() }
            val out = ByteArrayOutputStream(raw.size / 2 + 64)
            val buf = ByteArray(65536)
            while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf))
            deflater.end()
            val compressed = out.toByteArray()

            // All chosen indices share one compressed array, and any earlier attempt's data in
            // them is overwritten.
            for (idx in indices) slots[idx] = compressed

            val n = slots.size
            val offsets = IntArray(n)
            // Offsets are counted from byte 512 and begin after the count, the size and n offset
            // ints. For example, with n = 2 and slots of 100 and 200 bytes, the offsets are 16 and
            // 116, and the container is 316.
            var cursor = (n + 2) * 4
            for (i in 0 until n) { offsets[i] = cursor; cursor += slots[i].size }
            container = cursor
            // If the container is too large, the next, coarser mask is tried.
            if (container > 4128768) continue@discardForQuant

            val newHeader = (logo.header as ByteArray).copyOf()
            // Records the container size at offset 4 of the header copy.
            WidgetUtils.writeIntLe(4, container, newHeader)
            val file = ByteArray(container + 512)
            newHeader.copyInto(file, 0)
            WidgetUtils.writeIntLe(512, n, file)
            WidgetUtils.writeIntLe(516, container, file)
            // The offset table starts at 520, right after the count at 512 and the size at 516.
            for (i in 0 until n) WidgetUtils.writeIntLe(520 + i * 4, offsets[i], file)
            for (i in 0 until n) slots[i].copyInto(file, 512 + offsets[i])
            return file
        }
        // Reached only after all six attempts exceed the limit. container then holds the size from
        // the last mask.
        throw BudgetExceededException(
            "контейнер $container Б > лимита 4128768 (LK ASSERT 4 MiB) даже после квантизации — картинка слишком детальна"
        )
    }

    private fun decompressSlot(data: ByteArray): ByteArray =
        kotlin.run {
            val inflater = Inflater()
            inflater.setInput(data)
            val out = ByteArrayOutputStream(data.size * 2 + 64)
            val buf = ByteArray(65536)
            while (!inflater.finished()) {
                val n = inflater.inflate(buf)
                // Stops on truncated input instead of looping forever, and returns whatever was
                // inflated so far.
                if (n == 0 && inflater.needsInput()) break
                out.write(buf, 0, n)
            }
            inflater.end()
            out.toByteArray()
        }
}
