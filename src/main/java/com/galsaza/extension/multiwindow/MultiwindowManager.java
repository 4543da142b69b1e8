/*
 * Connects one activity to the activity manager's multiwindow calls. It finds which stack holds
 * the activity's task, asks the service to switch, query or configure that stack, and passes
 * service callbacks on to app listeners. The stack id is cached at construction to filter
 * callbacks, but each query call looks it up again. After removeWindowsChangedListener the binder
 * callback and context are gone, so the manager cannot register again.
 */
package com.galsaza.extension.multiwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IWindowsChangedListener;
import android.app.a_2;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class MultiwindowManager {
	private static String TAG = "MultiwindowManager";
	private static String sPermissionName = "android.permission.MULTIWINDOW";

	public static final int UNKNOW_SCREEN_STATE = -1;
	public static final int HALF_SIZE_SCREEN_STATE = 1;
	public static final int FULL_SCREEN_STATE = 2;

	/** Stack视窗未改变，视窗是可见的 */
	public static final int WINOW_UNCHANGED_STATE = 0;

	/** Stack视窗改变，改变后视窗大小为半屏 */
	public static final int WINOW_CHANGED_TO_HALFSCREEN = 1;

	/** Stack视窗改变，改变后视窗大小为全屏 */
	public static final int WINOW_CHANGED_TO_FULLSCREEN = 2;

	/** Stack视窗未改变，但设置onResume报文。*/
	public static final int WINOW_NONCHANGED_ONLY_ONRESUME = 3;

	/** Stack视窗改变，改变后视窗大小为半屏，并且附带设置onResume报文 */
	public static final int WINOW_CHANGED_TO_HALFSCREEN_ONRESUME = 4;

	/** Stack视窗改变，改变后视窗大小为全屏, 并且附带设置onResume报文 */
	public static final int WINOW_CHANGED_TO_FULLSCREEN_ONRESUME = 5;

	/** Stack视窗改变，Stack被OnPause */
	public static final int WINDOW_ONPAUSE = 6;

	/** Stack视窗改变，Stack回到Home界面  */
	public static final int WINDOW_INVISIBLE = 7;

	/** Stack回到Home界面  */
	public static final int WINDOW_VISIBLE = 8;

	private android.app.IActivityManager mService = null;
	private Context mContext = null;

	private OnWindowChangedListener mOnWindowChangedListener = null;
	private OnHomeStateListener mOnHomeStateListener = null;
	private WindowsChangedListener mWindowsChangedListener = null;
	/**
	 * Set only in the constructor and never refreshed; onWindowsChanged forwards only the
	 * callbacks whose stack id equals this value.
	 */
	private int mStackId = -1;

	/**
	 * Callback object handed to the service; home notifications pass through unfiltered, while
	 * window changes are forwarded only for this activity's stack.
	 */
	class WindowsChangedListener extends a_2.a_3{

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void notifyStackChanged(int notify) {
			Log.d(TAG, "Robot:: MoveHomeToTop=====>>>>" + notify);
			if (mOnHomeStateListener != null) {
				mOnHomeStateListener.onHomeState(notify);
			}
		}

		@Override
		public void onWindowsChanged(int stackId, int state) {
			Log.d(TAG, "IWindowsChangedListener" + "  onWindowsChanged stackId: "
					+ stackId + "  ,state: " + state + "  ,current stackID:"
					+ mStackId);
			// Callbacks for other stacks are dropped here.
			if (mStackId == stackId && mOnWindowChangedListener != null) {
				mOnWindowChangedListener.onWindowsChanged(stackId, state);
			}
		}
	}

	public interface OnWindowChangedListener {
		public void onWindowsChanged(int stackId, int state);
	}

	public interface OnHomeStateListener {

		public void onHomeState(int notify);
	}

	/**
	 * mContext must be set before getStackId runs, which returns -1 for a null context; the
	 * context is cast to Activity there, so another Context type throws ClassCastException.
	 */
	public MultiwindowManager(Context context) {
		mService = ActivityManagerNative.getDefault();
		mContext = context;
		mStackId = getStackId();
		mWindowsChangedListener = new WindowsChangedListener();
	}

	/**
	 * Skips stack 0 and returns the first other stack whose task id array holds this activity's
	 * task id, e.g. task 12 with stack 3 holding [12, 15] gives 3; null context, null list, no
	 * match or RemoteException give -1.
	 */
	private int getStackId() {
		int ret = -1;
		if (mContext == null) {
			return ret;
		}

		int mTaskId = ((Activity) mContext).getTaskId();

		try {
			List<ActivityManager.StackInfo> stackInfoList = ActivityManagerNative.getDefault().getAllStackInfos();
			if (stackInfoList == null) {
				return ret;
			}
			Iterator<ActivityManager.StackInfo> listIt = stackInfoList.iterator();
			while (listIt.hasNext()) {
				ActivityManager.StackInfo stackInfo = (ActivityManager.StackInfo) listIt.next();
				if (stackInfo.stackId != 0 && stackInfo.taskIds != null) {
					for (int i = 0; i < stackInfo.taskIds.length; i++) {
						if (mTaskId == stackInfo.taskIds[i]) {
							return stackInfo.stackId;
						}
					}
				}
			}
		} catch (RemoteException localRemoteException) {
			ret = -1;
		}

		return ret;
	}

	/**
	 * Looks up the stack on every call; with no service, a -1 stack or a failed call it returns 1,
	 * the value of HALF_SIZE_SCREEN_STATE.
	 */
	public int getWindowState() {
		int ret = 1;

		if (mService != null) {
			int stackId = getStackId();
			if (stackId != -1) {
				try {
					ret = mService.getWindowState(stackId);
				} catch (RemoteException localRemoteException) {
				}
			}
		}

		Log.d(TAG, "Robot::  switchWindows ============== boundsState ======>>>"
						+ ret);

		return ret;
	}

	public void pressHome() {
		if (mService == null) {
			return;
		}
		try {
			mService.onHomePressed();
		} catch (RemoteException localRemoteException) {
		}
	}

	/**
	 * The argument is not used; the app listener is cleared, the binder callback is unregistered,
	 * and then the home listener and context are cleared, so later stack lookups return -1.
	 */
	public void removeWindowsChangedListener(
			OnWindowChangedListener listener) {
		mOnWindowChangedListener = null;

		if (mService != null) {
			try {
				mService.removeWindowsChangedListener((IWindowsChangedListener) mWindowsChangedListener);
			} catch (RemoteException localRemoteException) {
			}
		}

		mWindowsChangedListener = null;
		mOnHomeStateListener = null;
		mContext = null;
	}

	public void setHomeStateListener(OnHomeStateListener listener) {
		mOnHomeStateListener = listener;
	}

	/**
	 * Passes the looked-up stack id to the service even when it is -1.
	 */
	public void setSupportMultiWindow(int useHome) {
		int stackId = getStackId();
		try {
			mService.setSupportMultiWindow(useHome, stackId);
		} catch (RemoteException localRemoteException) {
		}
	}

	/**
	 * The app listener is stored first, so it is kept even when registration is skipped because
	 * the binder callback was removed or there is no service.
	 */
	public void setWindowsChangedListener(OnWindowChangedListener listener) {
		mOnWindowChangedListener = listener;

		if (mWindowsChangedListener == null) {
			return;
		}

		if (mService == null) {
			return;
		}

		try {
			mService.setWindowsChangedListener((IWindowsChangedListener) mWindowsChangedListener);
		} catch (RemoteException localRemoteException) {
		}
	}

	/**
	 * Returns the service's result for the current stack, or -1 when there is no service or stack,
	 * or when the call throws.
	 */
	public int switchWindows() {
		int ret = -1;
		if (mService != null) {
			int stackId = getStackId();
			if (stackId != -1) {
				try {
					ret = mService.onSwitchWindows(stackId);
				} catch (RemoteException localRemoteException) {
				}
			}
		}

		Log.d(TAG, "Robot::  switchWindows ============== boundsState ======>>>"
						+ ret);

		return ret;
	}
}
