/*
 * Uncaught-exception hook that first offers the throwable to the package's Tracker, swallowing any
 * failure there, and then always passes it on to the handler that was the default when this object
 * was built, so normal crash handling still runs afterwards.
 */
package com.yunos.fastdriver.core;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler mDfltExceptionHandler = null;
	private final Context mContext;

	public CrashHandler(Context paramContext) {
		mContext = paramContext;
		mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
		try {
			Tracker tracker = DataAgentImpl.getInstance().getTracker(
					mContext.getPackageName());
			if (tracker != null) {
				tracker.onCatchException(paramThrowable);
			}
		} catch (Throwable e) {
			// ignore all exceptions
		} finally {
			if (mDfltExceptionHandler != null) {
				mDfltExceptionHandler.uncaughtException(paramThread,
						paramThrowable);
			}
		}
	}
}
