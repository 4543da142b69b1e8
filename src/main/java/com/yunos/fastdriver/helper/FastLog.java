package com.yunos.fastdriver.helper;

import android.util.Log;

/** Log output of the fastdriver SDK. */
public class FastLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
