/*
 * Collects unrelated static helpers in the companion of an abstract class. They cover input-method
 * setup for text fields, the RemoteViews for a seat-heat home-screen widget with its size lookup
 * and tap intent, app-op permission checks, duration formatting and conversion, and guards for
 * kotlinx.serialization. They also include a parser for a little-endian logo container and a
 * recursive writer that packs sorted byte-string keys into an int-based trie. The helpers share no
 * mutable state and work only on their arguments. Call order matters only inside methods: the
 * seat-heat builder asks getWidgetSize before padding the icons, and parseMtkLogo reads every
 * header field through readIntLe.
 */
package app.view

import android.app.AppOpsManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.widget.WithHint
import app.canvas.WidgetSize
import app.widget.SeatHeatDisplay
import dalrovo.ZipArchive
import privizo.MtkLogo
import com.garradex.changantweaker.R
import com.garradex.changantweaker.widgets.defs.DriverSeatHeatWidgetProvider
import com.garradex.changantweaker.widgets.defs.PassengerSeatHeatWidgetProvider
import com.garradex.changantweaker.widgets.defs.SeatSide
import download.DownloadHolder
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import logging.LogEntry
import logging.LogTag
import logging.LoggerHolder
import okio.Buffer
import okio.ByteString
import serial.ElementDecoder
import serial.SerialDecoder
import serial.SerialEncoder
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.util.ArrayList
import java.util.Objects
import java.util.logging.Logger
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Subclasses supply the three abstract members; every helper sits in the companion, so callers
 * need no instance.
 */
abstract class WidgetUtils {
    abstract fun setSeatHeatEnabled(enabled: Boolean)
    abstract fun setSeatHeatActive(active: Boolean)
    abstract fun applyFilters(filters: Array<out InputFilter>): Array<InputFilter>
    companion object {
        // Length in bytes of the logo header that parseMtkLogo copies verbatim; slot offsets and
        // block_size are counted from this position.
        private const val HEADER_SIZE = 512
        // Width in bytes of one little-endian offset entry in the logo slot table.
        private const val ENTRY_SIZE = 4
        // Compared with the first four bytes of the logo data, read little-endian; any other value
        // makes parseMtkLogo throw.
        private const val PHYSICAL_MAGIC = 0x58881688

        // Fills the editor hint only when a connection exists and no hint is set yet, so an
        // explicit hint is never overwritten.
        fun applyHintText(outAttrs: EditorInfo, ic: InputConnection?, textView: TextView) {
            if (ic != null && outAttrs.hintText == null) {
                var parent = textView.parent
                // Walks up ancestors and takes the hint of the first WithHint found; the walk
                // stops at the first parent that is not a View, leaving hintText null.
                while (parent != null && parent is View) {
                    if (parent is WithHint) {
                        val hint = parent.hint
                        outAttrs.hintText = hint
                        break
                    } else {
                        parent = parent.parent
                    }
                }
            }
        }

        // Stores the surrounding text and selection under the extra keys that EditorInfoCompat
        // reads, creating the extras Bundle first if it is missing.
        fun setSurroundingText(
            outAttrs: EditorInfo,
            text: CharSequence?,
            selStart: Int,
            selEnd: Int
        ) {
            if (outAttrs.extras == null) {
                outAttrs.extras = Bundle()
            }
            // The text is stored as a SpannableStringBuilder built from it rather than as the
            // caller's object; null text is stored as null.
            val spannableText = if (text != null) SpannableStringBuilder(text) else null
            outAttrs.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableText)
            outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
            outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
        }

        // Builds a stack frame with class "_COROUTINE.<name>" and method "_", taking the file and
        // line of the exception's top frame. For name "boot" the result prints as
        // _COROUTINE.boot._. The stack trace must not be empty, or index 0 throws.
        fun artificialFrame(exception: Exception, name: String): StackTraceElement {
            val element = exception.stackTrace[0]
            return StackTraceElement("_COROUTINE.$name", "_", element.fileName, element.lineNumber)
        }

        // Formats the parts of the log line; nothing is written.
        fun logTask(entry: LogEntry, tag: LogTag, message: String) {
            val logger: Logger = LoggerHolder.logger
            val tagName = tag.name
            String.format("%-22s", message)
            val entryName = entry.name
        }

        // Adds one idx step per gap between size items to milliDeg. For example, size 3, idx 10
        // and milliDeg 5 give 2*10+5 = 25; size 0 or 1 gives just 5, because the gap count is
        // clamped at zero.
        fun computeTotalExtent(milliDeg: Float, idx: Float, size: Int): Float =
            (size - 1).coerceAtLeast(0) * idx + milliDeg

        // With at least one item it returns half of idx plus milliDeg, so idx 10 and milliDeg 5
        // give 10.0; with size 0 milliDeg comes back unchanged.
        fun centerOffset(milliDeg: Float, idx: Float, size: Int): Float =
            if (size > 0) idx / 2f + milliDeg else milliDeg

        // With items present it returns half of span plus idx; with size 0 it returns milliDeg.
        fun halfSpanOffset(milliDeg: Float, idx: Float, span: Float, size: Int): Float =
            if (size > 0) span / 2f + idx else milliDeg

        // Equal characters always match. With ignoreCase it compares uppercase forms and then the
        // lowercase of those uppercase forms, which catches letters whose uppercase forms differ
        // but whose lowercase forms agree.
        fun equalsIgnoreCaseChar(a: Char, b: Char, ignoreCase: Boolean): Boolean =
            a == b || (ignoreCase && (a.uppercaseChar() == b.uppercaseChar() ||
                    a.uppercaseChar().lowercaseChar() == b.uppercaseChar().lowercaseChar()))

        // Builds the whole widget view in one pass: icon and dim state, spoken description,
        // size-based padding, and a tap broadcast aimed at the provider for the given side.
        fun buildSeatHeatRemoteViews(context: Context, widgetId: Int, side: SeatSide, display: SeatHeatDisplay, level: Int?): RemoteViews {
            val views = RemoteViews(context.packageName, R.layout.widget_seat_heat_large)
            val icon = display.iconRes
            views.setImageViewResource(R.id.seatheat_icon_fg, icon)
            views.setImageViewResource(R.id.seatheat_icon_dim, icon)
            // The foreground and dimmed icons share one image, and exactly one of them is visible
            // at a time, chosen by display.dimmed.
            views.setViewVisibility(R.id.seatheat_icon_fg, if (display.dimmed) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.seatheat_icon_dim, if (display.dimmed) View.VISIBLE else View.GONE)

            val sideName = context.getString(side.labelRes)
            // The dimmed state wins over the level, so a dimmed widget reads as unavailable even
            // when level is 0. Level 0 reads as off, and any other level is formatted into the
            // level string.
            val levelText = when {
                display.dimmed -> context.getString(R.string.seatheat_level_unavailable)
                level == 0 -> context.getString(R.string.seatheat_level_off)
                else -> context.getString(R.string.seatheat_level_format, level)
            }
            views.setContentDescription(R.id.seatheat_root, context.getString(R.string.seatheat_content_description, sideName, levelText))

            // Padding is applied only when the host reports a usable size; otherwise the layout's
            // own padding stays.
            val widgetSize = getWidgetSize(context, widgetId)
            if (widgetSize != null) {
                val (topPad, bottomPad) = DownloadHolder.computeSeatHeatSizes(widgetSize.widthPx, 0.544f, widgetSize.heightPx)
                views.setViewPadding(R.id.seatheat_icon_fg, 0, topPad, 0, bottomPad)
                views.setViewPadding(R.id.seatheat_icon_dim, 0, topPad, 0, bottomPad)
            }

            // The when covers both SeatSide values with no else branch, so adding a side forces a
            // new provider mapping here.
            val provider: Class<*> = when (side) {
                SeatSide.DRIVER -> DriverSeatHeatWidgetProvider::class.java
                SeatSide.PASSENGER -> PassengerSeatHeatWidgetProvider::class.java
            }
            val intent = Intent(context, provider).apply {
                action = "net.fennora.widget.action.SEAT_HEAT_TAP"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
            // The widget id is the request code, so each widget keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one instead of reusing stale
            // ones.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                widgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            views.setOnClickPendingIntent(R.id.seatheat_root, pendingIntent)
            return views
        }

        // Returns the widget size in pixels, or null when the options lookup throws or either
        // dimension is not positive. For example, a max width of 200 dp at density 2.0 gives 400
        // px.
        fun getWidgetSize(context: Context, appWidgetId: Int): WidgetSize? {
            val options = runCatching { AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId) }.getOrNull()
                ?: return null

            // Max dimensions first, min dimensions as fallback
            val wDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0).takeIf { it > 0 }
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
            val hDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0).takeIf { it > 0 }
                ?: options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)

            // A zero width or height means the host gave neither a max nor a min value for it.
            if (wDp <= 0 || hDp <= 0) return null
            val density = context.resources.displayMetrics.density
            return WidgetSize((wDp * density).toInt(), (hDp * density).toInt())
        }

        // Passes null as the previous value, so the element is always decoded fresh.
        fun <T> decodeSerializableElement(
            decoder: ElementDecoder,
            descriptor: SerialDescriptor,
            index: Int,
            strategy: DeserializationStrategy<T>
        ): T =
            decoder.decodeSerializableElement(descriptor, index, strategy, null)

        // Throws IllegalStateException for any encoder that is not a JsonEncoder; otherwise it
        // returns without effect.
        fun requireJsonEncoder(encoder: SerialEncoder) {
            if (encoder !is JsonEncoder) {
                throw IllegalStateException("This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got ${encoder::class}")
            }
        }

        // Casts with as? so a non-JSON decoder raises the same IllegalStateException message style
        // instead of a ClassCastException.
        fun requireJsonDecoder(decoder: SerialDecoder): JsonDecoder {
            val jsonDecoder = decoder as? JsonDecoder
                ?: throw IllegalStateException("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ${decoder::class}")
            return jsonDecoder
        }

        // Formats nanoseconds in µs, ms or s, rounding half away from zero, and pads the result to
        // at least six characters.
        fun formatDuration(durationNanos: Long): String {
            val formattedValue: String = when {
                durationNanos <= -999_500_000 -> "${(durationNanos - 500_000_000) / 1_000_000_000} s "
                durationNanos <= -999_500 -> "${(durationNanos - 500_000) / 1_000_000} ms"
                durationNanos <= 0 -> "${(durationNanos - 500) / 1_000} \u00b5s"
                // The cut points at 999_500 and 999_500_000 move values that would round up to
                // 1000 into the next unit. For example, 999_499 ns gives "999 µs", 999_500 ns
                // gives "1 ms", and -1_500 ns gives "-2 µs".
                durationNanos < 999_500 -> "${(durationNanos + 500) / 1_000} \u00b5s"
                durationNanos < 999_500_000 -> "${(durationNanos + 500_000) / 1_000_000} ms"
                else -> "${(durationNanos + 500_000_000) / 1_000_000_000} s "
            }
            // The seconds strings end in a space, which keeps "s" the same width as the two-letter
            // units.
            return formattedValue.padStart(6)
        }

        // Returns -1 when the permission itself is denied or no package can be found, 0 when it is
        // granted or has no app op, and -2 when the app op is not in mode 0.
        fun checkAppOpPermission(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName = context.packageName
            // The plain permission check runs first; the app op is consulted only for permissions
            // that are already granted.
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) return -1
            // Permissions without an app op count as granted once the runtime check passes.
            val op = AppOpsManager.permissionToOp(permission) ?: return 0
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.size <= 0) return -1
                packageName = packages[0]
            }
            return if (Process.myUid() == uid && Objects.equals(context.packageName, packageName)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    val manager = context.getSystemService(AppOpsManager::class.java)
                    // A missing AppOpsManager counts as mode 1, which is treated as not allowed.
                    // Mode 0 from the calling uid leads to a second check with this process's uid
                    // and the attribution from androidx.core.app.f_2.a.
                    var mode = manager?.checkOpNoThrow(op, Binder.getCallingUid(), packageName) ?: 1
                    if (mode == 0) {
                        val attribution = androidx.core.app.f_2.a(context)
                        mode = manager?.checkOpNoThrow(op, uid, attribution) ?: 1
                    }
                    if (mode == 0) 0 else -2
                } else {
                    if (context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName) == 0) 0 else -2
                }
            } else {
                if (context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName) == 0) 0 else -2
            }
        }

        // Closes the archive either way. When a cause is already in flight, a failure from close
        // is attached to it as suppressed, so the first exception is the one that propagates;
        // without a cause, a close failure is thrown as is.
        fun closeFinally(archive: ZipArchive, cause: Throwable?) {
            if (cause == null) {
                archive.close()
            } else {
                try {
                    archive.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
        }

        // Converts a Double between units. sourceScale is how many target units fit into one
        // source unit. For seconds to milliseconds it is 1000, so the value is multiplied. For
        // milliseconds to seconds it is 0, so the code divides by the 1000 milliseconds in a
        // second instead.
        fun convertDuration(
            value: Double,
            sourceUnit: DurationUnit,
            targetUnit: DurationUnit
        ): Double {
            val sourceUnitToScale = targetUnit.toTimeUnit()
            val sourceUnitFromScale = sourceUnit.toTimeUnit()
            val sourceScale = sourceUnitToScale.convert(1, sourceUnitFromScale)
            return if (sourceScale > 0) {
                value * sourceScale
            } else {
                value / sourceUnitFromScale.convert(1, sourceUnitToScale)
            }
        }

        // Checks the magic, count, table and block bounds before slicing, so every slot read stays
        // inside bytes; failures throw IllegalArgumentException. At least 520 bytes are needed to
        // read the count at 0x200 and block_size at 0x204.
        fun parseMtkLogo(bytes: ByteArray): MtkLogo {
            // Заголовок 0x200 байт начинается с MTK magic; по 0x200 лежит logo_count, по 0x204 — block_size,
            // с 0x208 — таблица offset'ов (LE u32), отсчитываемых от 0x200.
            require(bytes.size >= HEADER_SIZE + 8) { "logo.bin слишком мал: ${bytes.size}" }

            val physical = readIntLe(bytes, 0x00)
            require(physical == PHYSICAL_MAGIC) { "неверный MTK magic" }

            // The first 512 bytes are kept unchanged as the header of the result.
            val orig_size = bytes.copyOfRange(0, HEADER_SIZE)

            val logoCount = readIntLe(bytes, 0x200)
            val blockSize = readIntLe(bytes, 0x204)
            // Capping the count at 4096 bounds the offset table and the slot list before anything
            // is allocated.
            require(logoCount in 1..4096) { "подозрительный logo_count=$logoCount" }

            // The table starts at 0x208 and holds four bytes per slot. For example, 2 slots end
            // the table at 0x208 + 8 = 0x210.
            val tableEnd = 0x208 + logoCount * ENTRY_SIZE
            require(bytes.size >= tableEnd) {
                "logo.bin обрезан: нужно $tableEnd байт под таблицу offset'ов, есть ${bytes.size}"
            }
            // Block_size is an offset from HEADER_SIZE, so it may reach at most the bytes that
            // follow the header.
            require(blockSize >= 0 && blockSize <= bytes.size - HEADER_SIZE) {
                "block_size=$blockSize вне файла (${bytes.size - HEADER_SIZE} доступно после header)"
            }

            // последний слот заканчивается на block_size
            val offsets = IntArray(logoCount) { idx -> readIntLe(bytes, 0x208 + idx * ENTRY_SIZE) }
            val blobs = ArrayList<ByteArray>(logoCount)
            // Each slot runs from its offset to the next slot's offset. For example, offsets
            // [0x10, 0x50] with block_size 0x90 give slots [0x210,0x250) and [0x250,0x290).
            for (i in 0 until logoCount) {
                val start = HEADER_SIZE + offsets[i]
                val end = if (i < logoCount - 1) {
                    HEADER_SIZE + offsets[i + 1]
                } else {
                    HEADER_SIZE + blockSize
                }
                // The bounds check also rejects offsets that go backwards, since start must not
                // exceed end.
                require(start in 0..bytes.size && start <= end && end <= bytes.size) {
                    "битые offset'ы слота $i: [$start,$end] из ${bytes.size}"
                }
                blobs += bytes.copyOfRange(start, end)
            }

            // The version is always 1 for data parsed here.
            return MtkLogo(version = 1, header = orig_size, blobs = blobs)
        }

        // Writes the lowest byte first, so 0x01020304 becomes bytes 04 03 02 01. The array must
        // have four bytes from offset on.
        fun writeIntLe(offset: Int, value: Int, arr: ByteArray) {
            arr[offset + 0] = (value and 0xFF).toByte()
            arr[offset + 1] = ((value ushr 8) and 0xFF).toByte()
            arr[offset + 2] = ((value ushr 16) and 0xFF).toByte()
            arr[offset + 3] = ((value ushr 24) and 0xFF).toByte()
        }

        // Masking each byte with 0xFF stops sign extension. Without it, a byte like 0x80 would set
        // all the upper bits of the result.
        fun readIntLe(arr: ByteArray, offset: Int): Int =
            (arr[offset + 0].toInt() and 0xFF) or
                    ((arr[offset + 1].toInt() and 0xFF) shl 8) or
                    ((arr[offset + 2].toInt() and 0xFF) shl 16) or
                    ((arr[offset + 3].toInt() and 0xFF) shl 24)

        // Reads in 8192-char chunks until read returns -1 and returns everything read. The reader
        // is left open for the caller.
        @Throws(IOException::class)
        fun readText(reader: Reader): String {
            val writer = StringWriter()
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return writer.toString()
        }

        // TYPE_NULL marks a field with no input type, so any other value counts as having one.
        fun hasInputType(editText: EditText): Boolean =
            editText.inputType != android.text.InputType.TYPE_NULL

        // Looks up the platform method by reflection, so any missing class, missing method or
        // invocation failure yields an empty set instead of an exception.
        fun loadEmojiConsistencySet(): Set<IntArray> {
            return runCatching {
                val clazz = Class.forName("android.text.EmojiConsistency")
                val method = clazz.getMethod("getEmojiConsistencySet")
                val result = method.invoke(null)
                if (result == null) {
                    emptySet()
                } else {
                    // A result that is not a Set throws inside runCatching and also ends up as the
                    // empty set.
                    val resultSet = result as Set<*>
                    // Every element must be an IntArray
                    if (resultSet.all { it is IntArray }) {
                        @Suppress("UNCHECKED_CAST")
                        resultSet as Set<IntArray>
                    } else {
                        emptySet()
                    }
                }
            }.getOrDefault(emptySet())
        }

        fun isWhitespaceOrSpace(char: Char): Boolean =
            Character.isWhitespace(char) || Character.isSpaceChar(char)

        // 2 through 36 is the range of digits 0-9 plus letters a-z.
        fun checkRadix(radix: Int): Unit {
            require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
        }

        // Clears the half-open range fromIndex until toIndex. Indices outside the array throw.
        fun <T> fillNulls(array: Array<T?>, fromIndex: Int, toIndex: Int): Unit {
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }

        // Writes the trie for keys in [startIdx, endIdx) sharing their first myIndex bytes, as
        // 32-bit ints in outTrieNodes. Keys with the same byte at myIndex must be adjacent, as in
        // sorted order. Positions are absolute int indices, with trieBlockOffset as the start of
        // outTrieNodes. Child pointers are stored negated, which sets them apart from leaf values.
        fun writeTrieNodes(
            trieBlockOffset: Long,
            outTrieNodes: Buffer,
            myIndex: Int,
            bytesArray: ArrayList<ByteString>,
            startIdx: Int,
            endIdx: Int,
            valuesArray: ArrayList<Int>
        ) {
            // The range must be non-empty, and every key must be at least myIndex bytes long.
            require(startIdx < endIdx)
            for (i in startIdx until endIdx) {
                require(bytesArray[i].size >= myIndex)
            }

            var childIndex = startIdx
            var child = bytesArray[startIdx]
            val last = bytesArray[endIdx - 1]
            // A key that ends exactly here becomes this node's own value and is skipped; otherwise
            // the node's value is -1.
            val value = when (myIndex) {
                child.size -> {
                    childIndex++
                    child = bytesArray[childIndex]
                    valuesArray[startIdx]
                }

                else -> -1
            }
            val nextIdx = childIndex
            val firstByte = child[myIndex]

            // If the first and last keys differ at myIndex, the keys split here. Otherwise all of
            // them share that byte, and a compressed run is written instead.
            if (firstByte != last[myIndex]) {
                // create a branch

                var total = 1
                run {
                    var j = childIndex + 1
                    var k = bytesArray[j - 1][myIndex]
                    while (j < endIdx) {
                        val c = bytesArray[j][myIndex]
                        if (k != c) {
                            total++
                            k = c
                        }
                        j++
                    }
                }

                // The node's int position is the buffer length in bytes divided by 4.
                val pos = outTrieNodes.size / 4 // position

                // + 1 for element count, + 1 for value, + 2 per key for the key and its pointer
                val childPos = trieBlockOffset + 1 + 1 + pos + (total * 2)

                // Branch layout: count (always at least 2), value, one byte per distinct key byte,
                // then one leaf value or negated child pointer per byte. Children follow in the
                // same order. For keys "ab" and "ac" at index 1 this is 2, -1, 98, 99, value of
                // "ab", value of "ac".
                outTrieNodes.writeInt(total)
                outTrieNodes.writeInt(value)

                // write keys
                run {
                    var j = childIndex
                    var k = bytesArray[j][myIndex]
                    outTrieNodes.writeInt(k.toInt() and 0xFF)
                    j++
                    while (j < endIdx) {
                        val c = bytesArray[j][myIndex]
                        if (k != c) {
                            outTrieNodes.writeInt(c.toInt() and 0xFF)
                            k = c
                        }
                        j++
                    }
                }

                // Children are built in a separate buffer so that all pointer slots of this node
                // come before the child nodes, whose positions start at childPos.
                val branchData = Buffer()
                run {
                    var j = childIndex
                    while (j < endIdx) {
                        val byte = bytesArray[j][myIndex]
                        var k = j + 1

                        while ((k < endIdx) && (byte == bytesArray[k][myIndex])) {
                            k++
                        }

                        // A group of one key that ends right after this byte is stored inline as
                        // its value, with no child node.
                        if (k == j + 1 && myIndex + 1 == bytesArray[j].size) {
                            // we have a value (!)
                            val leafValue = valuesArray[j]
                            outTrieNodes.writeInt(leafValue)
                        } else {
                            val curPos = branchData.size
                            val branchPos = childPos + curPos / 4
                            // The pointer is childPos plus the child's int offset inside
                            // branchData, negated.
                            outTrieNodes.writeInt(-branchPos.toInt())

                            writeTrieNodes(
                                childPos,
                                branchData,
                                myIndex + 1,
                                bytesArray,
                                j,
                                k,
                                valuesArray
                            )
                        }

                        j = k
                    }
                }

                // The children are appended only after every pointer slot, which keeps them at the
                // positions the pointers named.
                outTrieNodes.writeAll(branchData)
            } else {
                // single-entry node. try compressing the string

                // "compare to other string at the end for breaking"
                val max = minOf(child.size, last.size)
                // Counts the shared bytes from myIndex onward. This is at least 1, since first and
                // last share the byte at myIndex.
                var like = 0
                var i = myIndex
                while (i < max) {
                    if (child[i] != last[i]) break
                    like++
                    i++
                }

                // Run layout: -like as the header (always negative, unlike a branch count), value,
                // like bytes, then one leaf value or negated pointer. For "ab" and "ac" at index 0
                // with an empty buffer and offset 0 this gives -1, -1, 97, -4, with the branch
                // starting at int 4.
                val pos = outTrieNodes.size / 4 // position

                // + 1 for header
                // + 1 for value
                // + like for string in node
                // 1 for next node pointer
                val childPos = trieBlockOffset + 1 + 1 + pos + like + 1

                // Only the low 8 bits of each byte are written, as non-negative ints.
                outTrieNodes.writeInt(-like) // header
                outTrieNodes.writeInt(value) // header

                // write node content. write only 8 low bits of char value
                for (j in myIndex until myIndex + like) {
                    outTrieNodes.writeInt(child[j].toInt() and 0xFF)
                }

                // With one key left, the run must cover its whole remainder, which check enforces,
                // and its value is stored directly.
                if ((nextIdx + 1) == endIdx) {
                    // we only have one value left
                    val nextValue = bytesArray[nextIdx].size
                    check(myIndex + like == nextValue)
                    val leafValue = valuesArray[nextIdx]
                    outTrieNodes.writeInt(leafValue)
                } else {
                    val branchData = Buffer()
                    // branchData is still empty here, so the pointer is simply -childPos, where
                    // the recursive node is written.
                    outTrieNodes.writeInt(-(branchData.size / 4 + childPos).toInt())

                    writeTrieNodes(
                        childPos,
                        branchData,
                        myIndex + like,
                        bytesArray,
                        nextIdx,
                        endIdx,
                        valuesArray
                    )
                    outTrieNodes.writeAll(branchData)
                }
            }
        }
    }
}
