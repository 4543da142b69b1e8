/*
 * Reads /system/etc/dalrovo.json from the device through an adb shell call. It takes the first
 * capture group of DalroVoPatterns.PATTERN from the boot and shut names of the first
 * "bootanimation" entry. A failed call or any parse error returns both values as null.
 */
package dalrovo

import com.garradex.changantweaker.adb.AdbTcpV2
import com.garradex.changantweaker.data.model.AssignmentState
import com.garradex.changantweaker.data.network.HttpClient
import org.json.JSONObject

object DalroVoParser {

    fun readAssignment(): AssignmentState {
        val adb = AdbTcpV2()
        // The tag is sent as the password only when it is non-empty and not "without_password";
        // otherwise the call gets null.
        val pw = HttpClient.activeTag?.takeIf { it.isNotEmpty() && it != "without_password" }

        val res = adb.shell("cat /system/etc/dalrovo.json", password = pw)

        if (!res.success) {
            return AssignmentState(null, null)
        }

        return try {
            val json = JSONObject(res.stdout)
            val array = json.getJSONArray("bootanimation")
            val obj = array.getJSONObject(0)

            val bootName = obj.optString("bootname")
            val shutName = obj.optString("shutname")

            // Первая группа шаблона из имён boot/shut
            val bootVin = DalroVoPatterns.PATTERN.find(bootName)?.groupValues?.get(1)
            // A name with no pattern match gives null for that side only, so one of the two values
            // can be set while the other stays null.
            val shutVin = DalroVoPatterns.PATTERN.find(shutName)?.groupValues?.get(1)

            AssignmentState(bootVin, shutVin)
        } catch (_: Exception) {
            AssignmentState(null, null)
        }
    }
}
