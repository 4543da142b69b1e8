package common

import okhttp3.Call

/** The update APK download that is running (StartDownloadAction), kept so that CancelDownloadAction can cancel it. */
object DownloadHolder {
    @Volatile
    var activeCall: Call? = null
}
