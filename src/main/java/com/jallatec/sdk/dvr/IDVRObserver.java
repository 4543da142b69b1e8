/*
 * Callback interface through which DVR status updates arrive as BaseModeInfo objects.
 */
package com.jallatec.sdk.dvr;

import com.jallatec.sdk.dvr.info.BaseModeInfo;

public interface IDVRObserver {
	void onStatusReceive(BaseModeInfo info);
}
