/*
 * Per-package reporter. Each public report method posts a Runnable to one worker thread shared by
 * all Trackers. That Runnable builds a packet holding a method code, data slots and args, then
 * calls send. send adds the app key to the args and hands the packet to FastProtocolWriter, which
 * may block while binding. Because one thread runs the posts in order, packets are written in call
 * order, and a slow bind delays only later reports, not the callers. Building a Tracker also
 * installs a CrashHandler as the process default handler.
 */
package com.yunos.fastdriver.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.yunos.fastdriver.FastConstants;
import com.yunos.fastdriver.helper.JSONUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
	private static final HandlerThread mWorkerThread = new HandlerThread("Tracker");
	static {
		mWorkerThread.start();
		// MAX_PRIORITY/2 is 10/2 = 5, the same value as Thread.NORM_PRIORITY.
		mWorkerThread.setPriority(Thread.MAX_PRIORITY/2);
	}
	private static final Handler mWorkerHandle = new Handler(mWorkerThread.getLooper());
	/**
	 * Lets other code queue work on the same ordered worker thread.
	 */
	public static Handler getHandler() {
		return mWorkerHandle;
	}
	
	private String mAppkey = null;
	private String mPkgName = null;
	
	private final FastProtocolWriter mWriter;

	public Tracker(Context context, String pkgName) {
		mPkgName = pkgName;
		mWriter = new FastProtocolWriter(context);
		// Each new Tracker installs a new CrashHandler that chains to whatever handler was the
		// default at that moment.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
	}
	
	/**
	 * Empty body, so CrashHandler's call records nothing, and the exception still reaches the
	 * previous handler.
	 */
	public void onCatchException(Throwable e) {
		
	}

	/**
	 * A null key is ignored and the previous key kept; until a key is set, send drops every
	 * packet.
	 */
	public void setAppKey(String key) {
		if (key != null) {
			mAppkey = key;
		}
	}

	private void send(JSONObject content) {
		if (content != null && !TextUtils.isEmpty(mAppkey)) {
			JSONObject parameters = null;
			// If convertMapToJSONObject gave null, org.json removed the key on put, so has is
			// false and an empty args object is created. Args that are not an object make the
			// packet drop.
			if(content.has(FastConstants.FastPFields.DATA_ARGS)) {
				try {
					parameters = content.getJSONObject(FastConstants.FastPFields.DATA_ARGS);
				} catch (Exception e) {
					return;
				}
			}
			
			if(parameters == null) {
				parameters = new JSONObject();
			}
			
			try {
				// Example: commitEvent("home", "play", {k=v}) leaves
				// {"_fast_mnk":1,"_d1":"home","_d2":"play","_dargs":{"k":"v","_ak":key}} before
				// FastProtocolWriter adds app details.
				parameters.put(FastConstants.FastFields.APPKEY, mAppkey);
				content.put(FastConstants.FastPFields.DATA_ARGS, parameters);
			} catch (JSONException e) {
				return;
			}

			// Called on the worker thread, so a blocking bind here holds up the packets queued
			// behind it.
			mWriter.write(content);
		}
	}
	
	public void commitEvent(final String pageName, final String eventName, final Map<String, String> params) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// A null event name drops the report. A null page name is allowed, but org.json
				// removes the key on put, so the packet then has no DATA1.
				if (eventName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.COMMIT_EVENT);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						packet.put(FastConstants.FastPFields.DATA2, eventName);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void ctrlClicked(final String pageName, final String controlName, final Map<String, String> params) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// Only the control name is required; params and pageName may be null.
				if (controlName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.CTRL_CLICKED);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						packet.put(FastConstants.FastPFields.DATA2, controlName);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void enterPage(final String pageName, final Map<String, String> params) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// Page reports need a page name, since DATA1 is their only data slot.
				if (pageName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.ENTER_PAGE);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void enterView(final String pageName, final String viewName, final Map<String, String> params) {

		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// Only the view name is required; a null pageName just leaves DATA1 out.
				if (viewName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.ENTER_VIEW);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						packet.put(FastConstants.FastPFields.DATA2, viewName);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns the last non-null key given to setAppKey, or null if none was set.
	 */
	public String getKey() {
		return mAppkey;
	}

	public String getName() {
		return mPkgName;
	}
	
	public void itemSelected(final String pageName, final String controlName, final Integer selectedIndex, final Map<String, String> params) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (controlName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.ITEM_SELECTED);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						packet.put(FastConstants.FastPFields.DATA2, controlName);
						// A null index removes DATA3 from the packet instead of storing a JSON
						// null.
						packet.put(FastConstants.FastPFields.DATA3, selectedIndex);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void leavePage(final String pageName, final Map<String, String> params) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				if (pageName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.LEAVE_PAGE);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void leaveView(final String pageName, final String viewName, final Map<String, String> params) {
		mWorkerHandle.post(new Runnable() {
			@Override
			public void run() {
				// Same guard as enterView, so enter and leave view reports are built from the same
				// fields.
				if (viewName != null) {
					JSONObject packet = new JSONObject();
					
					try {
						packet.put(FastConstants.METHODNAME_KEY, FastConstants.FastMethodName.LEAVE_VIEW);
						packet.put(FastConstants.FastPFields.DATA1, pageName);
						packet.put(FastConstants.FastPFields.DATA2, viewName);
						
						packet.put(FastConstants.FastPFields.DATA_ARGS, JSONUtils.convertMapToJSONObject(params));
						
						send(packet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
