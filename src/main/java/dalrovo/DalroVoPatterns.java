/*
 * Matches bootanimation zip paths named by 8–64 lowercase hex digits.
 */
package dalrovo;

import kotlin.text.Regex;

public abstract class DalroVoPatterns {
	public static final Regex PATTERN = new Regex("/sdcard/bootanimation/([0-9a-f]{8,64})\\.zip");
}
