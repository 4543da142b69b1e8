/*
 * Public singleton entry point for reporting events, control clicks, item selections and page and
 * view enter/leave. init must succeed first: it keeps the application context and asks
 * DataAgentImpl to create the Tracker for that package. Every other method looks that Tracker up
 * by the stored context's package name and forwards the call, doing nothing when no Tracker
 * exists. Before init has stored a context, mAppContext is null, so the report methods must only
 * be called after init.
 */
package com.yunos.fastdriver;

import android.content.Context;

import com.yunos.fastdriver.core.DataAgentImpl;
import com.yunos.fastdriver.core.Tracker;
import com.yunos.fastdriver.helper.FastLog;

import java.util.Map;

public class DataAgent {

	private static final String TAG = "DataAgent";

	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	private static final DataAgent mInstance = new DataAgent();
	/**
	 * Set only by init, and only to an application context.
	 */
	private Context mAppContext = null;

	private DataAgent() {
	}

	/**
	 * 单例方式获取DataAgent对象。
	 * 
	 * @return DataAgent对象
	 */
	public static DataAgent getInstance() {
		return mInstance;
	}

	/**
	 * 通用事件API接口。
	 * 
	 * @param pageName
	 * @param eventName
	 * @param params
	 */
	public void commitEvent(String pageName, String eventName,
			Map<String, String> params) {
		// The Tracker is looked up again on every call. A null result, such as after a failed
		// tracker creation, drops the report silently.
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.commitEvent(pageName, eventName, params);
		}
	}

	/**
	 * 控件点击事件API接口。
	 * 
	 * @param pageName
	 *            一级页面名称
	 * @param controlName
	 *            控件名称
	 * @param params
	 *            该控件点击上报的属性参数
	 */
	public void ctrlClicked(String pageName, String controlName,
			Map<String, String> params) {
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.ctrlClicked(pageName, controlName, params);
		}
	}

	/**
	 * 进入一级页面事件API接口。
	 * 
	 * @param pageName
	 *            一级页面名称
	 * @param params
	 *            一级页面上报的属性参数
	 */
	public void enterPage(String pageName, Map<String, String> params) {
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.enterPage(pageName, params);
		}
	}

	/**
	 * 进入二级页面接口。
	 * 
	 * @param pageName
	 *            一级页面名
	 * @param viewName
	 *            二级页面名
	 * @param params
	 *            二级页面上报的参数
	 */
	public void enterView(String pageName, String viewName,
			Map<String, String> params) {
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.enterView(pageName, viewName, params);
		}
	}

	/**
	 * 初始化接口。
	 * 
	 * @param context
	 * @param appKey
	 * @return 成功/失败
	 */
	public synchronized boolean init(Context context, String appKey) {

		boolean bRet = true;
		// Rejects a null context and a null or empty key before touching DataAgentImpl, logs the
		// reason and returns false.
		if (context == null || appKey == null || appKey.isEmpty() == true) {
			bRet = false;
			FastLog.e(TAG, "fastdriver init failed, context/key is null");
		} else {
			// Keeps the application context rather than the caller's context, so the stored
			// reference lives for the whole process instead of one component.
			Context tmpAppContext = context.getApplicationContext();
			if (tmpAppContext == null) {
				bRet = false;
				FastLog.e(TAG, "fastdriver init failed, appContext is null");
			} else {
				// The context is stored before the tracker is created, so even when creation
				// fails, later report calls can read the package name; they then find no Tracker
				// and do nothing.
				mAppContext = tmpAppContext;
				// DataAgentImpl reuses a cached Tracker for the same package, so a second init
				// with a different key still returns the first Tracker and keeps its original key.
				Tracker t = DataAgentImpl.getInstance().init(tmpAppContext,
						appKey);
				if (t == null) {
					bRet = false;
					FastLog.e(TAG, "fastdriver init failed, create tracker failed");
				}
			}
		}
		return bRet;
	}

	/**
	 * 控件选择事件API接口。
	 * 
	 * @param pageName
	 *            一级页面名称
	 * @param controlName
	 *            控件名称
	 * @param selectedIndex
	 *            控件选择的index
	 * @param params
	 *            该控件点击上报的属性参数
	 */
	public void itemSelected(String pageName, String controlName,
			Integer selectedIndex, Map<String, String> params) {
		// selectedIndex is boxed and may be null; Tracker then leaves that slot out of the packet.
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.itemSelected(pageName, controlName, selectedIndex, params);
		}
	}

	/**
	 * 离开一级页面事件API接口。
	 * 
	 * @param pageName
	 *            一级页面名称
	 * @param params
	 *            离开一级页面上报的属性参数
	 */
	public void leavePage(String pageName, Map<String, String> params) {
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.leavePage(pageName, params);
		}
	}

	/**
	 * 离开二级页面API接口。
	 * 
	 * @param pageName
	 *            一级页面名称
	 * @param viewName
	 *            二级页面名称
	 * @param params
	 *            离开二级页面上报的属性参数
	 */
	public void leaveView(String pageName, String viewName,
			Map<String, String> params) {
		Tracker tracker = DataAgentImpl.getInstance().getTracker(
				mAppContext.getPackageName());
		if (tracker != null) {
			tracker.leaveView(pageName, viewName, params);
		}
	}
}
