/*
 * Turns the PNG frames in a boot animation archive into a few downscaled JPEG previews, and reads
 * big-endian integers from byte arrays. extractFrames takes names from ZipArchive, filters and
 * thins them, decodes each in two passes and writes numbered files into outDir.
 */
package dalrovo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class ImportResult {
	public static final byte[] PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};

	public static void extractFrames(ZipArchive zip, File outDir) {
		try {
			outDir.mkdirs();
			List allEntries = zip.entryNames();
			ArrayList partEntries = new ArrayList();
			for (Object obj : allEntries) {
				String str = (String) obj;
				// Only entries inside a part-numbered folder ending in .png, in any letter case,
				// are kept.
				if (new Regex("part\\d+/.+\\.png", RegexOption.IGNORE_CASE).containsMatchIn(str)) {
					partEntries.add(obj);
				}
			}
			List frameEntries = CollectionsKt.sorted(partEntries);
			if (frameEntries.isEmpty()) {
				return;
			}
			// Keep at most about 20 evenly spaced frames
			int step = Math.max(1, frameEntries.size() / 20);
			ArrayList filteredEntries = new ArrayList();
			int i = 0;
			for (Object obj2 : frameEntries) {
				int index = i + 1;
				if (i >= 0) {
					i = index;
					if ((index - 1) % step == 0) {
						filteredEntries.add(obj2);
					}
				} else {
					CollectionsKt.throwIndexOverflow();
					throw null;
				}
			}
			int extractedIndex = 0;
			for (Object entryPath : CollectionsKt.take(filteredEntries, 20)) {
				byte[] entryData = zip.readEntry((String) entryPath);
				if (entryData != null) {
					BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
					boundsOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(entryData, 0, entryData.length, boundsOptions);
					// Downsample until the width would drop below 480 pixels
					int sampleSize = 1;
					// Example: a 1920-wide frame passes at 960 and 480, so sampleSize becomes 4
					// and decodes about 480 wide; frames under 960 wide keep 1.
					while (boundsOptions.outWidth / (sampleSize * 2) >= 480) {
						sampleSize *= 2;
					}
					int dataLength = entryData.length;
					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					decodeOptions.inSampleSize = sampleSize;
					Bitmap frame = BitmapFactory.decodeByteArray(entryData, 0, dataLength, decodeOptions);
					if (frame != null) {
						// Numbering advances only on successful decodes, so skipped entries leave
						// no gaps: 000.jpg, 001.jpg and so on.
						int nextExtractedIndex = extractedIndex + 1;
						File outFile = new File(outDir,
								String.format("%03d.jpg", Arrays.copyOf(new Object[]{Integer.valueOf(extractedIndex)}, 1)));
						FileOutputStream out = new FileOutputStream(outFile);
						try {
							frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
						} catch (Throwable e) {
							CloseableKt.closeFinally(out, e);
							throw e;
						}
						// The stream reaches CloseableKt.closeFinally on both the normal and the
						// failing path, and the pixels are released before the next frame.
						CloseableKt.closeFinally(out, null);
						frame.recycle();
						extractedIndex = nextExtractedIndex;
					}
				}
			}
		} catch (Throwable thrown) {
			// Checked exceptions, such as failing to open an output file, reach the caller
			// unchanged although no throws clause declares them.
			throw sneakyThrow(thrown);
		}
	}

	public static final int readBigEndianInt(byte[] data, int offset) {
		// Assembles four bytes from offset, most significant first, masking each against sign
		// extension; e.g. 00 00 01 02 gives 258. offset+3 must lie inside the array.
		return ((data[offset + 3] & 255)) | ((data[offset + 1] & 255) << 16) | ((data[offset] & 255) << 24) | (((data[offset + 2] & 255) << 8));
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
