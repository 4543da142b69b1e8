/*
 * Process-wide registry of Tracker instances keyed by package name. init creates a Tracker once
 * per package under the map's lock, registers its key and config with TrackerConfig, and caches
 * it; getTracker only reads the cache and returns null for unknown or empty names.
 */
package com.yunos.fastdriver.core;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.fastdriver.TrackerConfig;

import java.util.HashMap;

public class DataAgentImpl {
	private static final DataAgentImpl mInstance = new DataAgentImpl();
	/**
	 * Static and guarded by its own monitor; every read and write in this class synchronizes on
	 * it.
	 */
	private static final HashMap<String, Tracker> mTrackerCache = new HashMap<String, Tracker>();

	private DataAgentImpl() {
	}

	private Tracker createTrackerLocked(Context context, String appkey,
			TrackerConfig config) {
		String pkgName = context.getPackageName();

		Tracker tracker = new Tracker(context, pkgName);
		tracker.setAppKey(appkey);

		// 更新配置
		TrackerConfig.update(appkey, config);

		return tracker;
	}

	public static DataAgentImpl getInstance() {
		return mInstance;
	}

	private Tracker initTracker(Context context, String appkey) {
		Tracker tracker = null;
		String pkgName = context.getPackageName();
		// An empty package name yields null, so DataAgent.init reports failure.
		if (TextUtils.isEmpty(pkgName)) {
			tracker = null;
		} else {
			synchronized (mTrackerCache) {
				tracker = mTrackerCache.get(pkgName);
				if (tracker == null) {
					// Created while the lock is held, so two concurrent init calls for one package
					// produce a single Tracker. A later init with another key gets the cached
					// Tracker unchanged.
					tracker = createTrackerLocked(context, appkey,
							TrackerConfig.fromStatConfig());
					mTrackerCache.put(pkgName, tracker);
				}
			}
		}

		return tracker;
	}

	/**
	 * 根据package name查询缓存列表中对应的tracker实例。如果没有找到，返回null。
	 * 
	 * @param packageName
	 * @return 查询到的tracker实例。
	 */
	public Tracker getTracker(String packageName) {
		Tracker tracker = null;
		if (TextUtils.isEmpty(packageName)) {
			tracker = null;
		} else {
			synchronized (mTrackerCache) {
				tracker = mTrackerCache.get(packageName);
			}
		}
		return tracker;
	}

	public Tracker init(Context context, String key) {
		return initTracker(context, key);
	}
}
