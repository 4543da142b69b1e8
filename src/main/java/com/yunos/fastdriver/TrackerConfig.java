/*
 * Per-appkey configuration of a Tracker: DataAgentImpl stores one under the app key when it creates the Tracker, and
 * FastProtocolWriter looks it up to stamp each packet with the app's version name and code, read from the
 * PackageManager on first use and kept here.
 */
package com.yunos.fastdriver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class TrackerConfig {
	private static final HashMap<String, TrackerConfig> sConfigs = new HashMap<String, TrackerConfig>();

	private String mAppVersion;
	private String mAppVersionCode;

	/** A fresh configuration, with the version values still to be read. */
	public static TrackerConfig fromStatConfig() {
		return new TrackerConfig();
	}

	public static void update(String appkey, TrackerConfig config) {
		synchronized (sConfigs) {
			sConfigs.put(appkey, config);
		}
	}

	/** The configuration stored under the app key, or null. */
	public static TrackerConfig getStatConfig(String appkey) {
		synchronized (sConfigs) {
			return sConfigs.get(appkey);
		}
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public String getAppVersionCode() {
		return mAppVersionCode;
	}

	public void initAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info != null) {
			mAppVersion = info.versionName;
		}
	}

	public void initAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info != null) {
			mAppVersionCode = String.valueOf(info.getLongVersionCode());
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
