/*
 * Click listener that dismisses the shared dialog of the given AndroidWiFiActivityImpl, clears its
 * slot and finishes the host activity.
 */
package custom.impl;

import android.view.View;

/* synthetic */class AndroidWiFiActivityImpl$12 implements View.OnClickListener {
	
	final AndroidWiFiActivityImpl activityImpl;

	AndroidWiFiActivityImpl$12(
			AndroidWiFiActivityImpl impl) {
		this.activityImpl = impl;
	}

	public void onClick(View v) {
		if (activityImpl.dialog != null) {
			activityImpl.dialog.dismiss();
			activityImpl.dialog = null;
		}
		activityImpl.mActivityInstance.finish();
	}
}
