/*
 * Delivers JSON packets to an external service over Binder. write binds lazily when no service is
 * connected, blocking the calling thread while waiting; the connection callback stores the proxy
 * and wakes the waiter through this object's monitor. Before sending, formatJson adds app title,
 * version, version code and package name to the args, using the TrackerConfig found by the
 * packet's appkey. Any packet that cannot be enriched or sent is dropped without error.
 */
package com.yunos.fastdriver.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yunos.fastdriver.FastConstants;
import com.yunos.fastdriver.IFastDriverService;
import com.yunos.fastdriver.TrackerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FastProtocolWriter {
	private static final String TAG = "FastProtocolWriter";
	
	private final Context mContext;
	/**
	 * Volatile so the proxy stored on the main thread by onServiceConnected is seen by the thread
	 * calling write without holding the lock; null means not connected.
	 */
	private volatile IFastDriverService mFastDriverService = null;
	/** True once bindService succeeded and until closeConnection unbinds; guarded by this. */
	private boolean mBound = false;

	private ServiceConnection mConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mFastDriverService = IFastDriverService.Stub.asInterface(service);
			// Notifies on the same monitor bindServiceBlocked waits on, ending its wait early.
			synchronized (FastProtocolWriter.this) {
				FastProtocolWriter.this.notifyAll();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clearing the field makes the next write try to bind again.
			mFastDriverService = null;
		}
	};

	public FastProtocolWriter(Context context) {
		mContext = context;
	}

	private boolean bindService() {
		boolean bRet = false;
		try {
			// The intent names its target package, so it resolves only to a service in that
			// package.
			Intent it = new Intent("com.yunos.fastdriver.FastDriverService");
			it.setPackage("com.yunos.fastdriver");
			bRet = mContext.bindService(it, mConn,
					Context.BIND_AUTO_CREATE);
			if (bRet) {
				mBound = true;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		return bRet;
	}

	private void bindServiceBlocked() {
		int nAttempts = 0;
		final int maxAttempts = 3;
		// 尝试maxAttempts次重连
		synchronized (this) {
			// The post-increment check allows at most three rounds. If bindService returns false
			// every time, the loop sleeps 100 ms three times, about 300 ms in total, and exits
			// with the service still null.
			while (mFastDriverService == null
					&& nAttempts++ < maxAttempts) {
				if (bindService()) {
					while (mFastDriverService == null) {
						try {
							// 最多等待3s
							wait(3000);
							break;
						} catch (InterruptedException e) {
						}
					}
				} else {
					// bindService 调用失败，100ms 后重试
					try {
						Thread.sleep(100);
					} catch (Exception throwable) {
					}
				}
			}
		}
	}

	private JSONObject formatJson(JSONObject jsonPacket) {
		JSONObject jsonRet = null;
		try {
			
			JSONObject args = null;
			
			// The has check avoids an exception when args are missing; such a packet yields null
			// and is not sent.
			if(jsonPacket.has(FastConstants.FastPFields.DATA_ARGS)) {
				args = jsonPacket.getJSONObject(FastConstants.FastPFields.DATA_ARGS);
			}
			
			if (args != null) {
				// getString throws when args has no appkey; the catch below then turns that into a
				// null result.
				String appkey = args
						.getString(FastConstants.FastFields.APPKEY);
				if (!TextUtils.isEmpty(appkey)) {
					TrackerConfig cfg = TrackerConfig.getStatConfig(appkey);
					// With no config for the key, the packet is dropped.
					if (cfg != null) {
						args.put(FastConstants.FastFields.APP_TITLE,
								getAppTitle());
						args.put(FastConstants.FastFields.APP_VERSION,
								getAppVersion(cfg));
						args.put(FastConstants.FastFields.PACKAGE_NAME,
								mContext.getPackageName());
						args.put(FastConstants.FastFields.APP_VERSIONCODE,
								getAppVersionCode(cfg));
						
						jsonPacket.put(FastConstants.FastPFields.DATA_ARGS, args);
						jsonRet = jsonPacket;
					}
				}
			}
			
		} catch (JSONException jsonException) {
			jsonRet = null;
		}

		return jsonRet;
	}
	
	private String getAppTitle() {
		ApplicationInfo ai = mContext.getApplicationInfo();

		return mContext.getPackageManager().getApplicationLabel(ai).toString();
	}

	private String getAppVersion(TrackerConfig cfg) {
		// Version and version code are loaded into the shared config only on first use; later
		// packets reuse the cached values.
		if (TextUtils.isEmpty(cfg.getAppVersion())) {
			cfg.initAppVersion(mContext);
		}
		return cfg.getAppVersion();
	}
	
	private String getAppVersionCode(TrackerConfig cfg) {
		if (TextUtils.isEmpty(cfg.getAppVersionCode())) {
			cfg.initAppVersionCode(mContext);
		}
		return cfg.getAppVersionCode();
	}
	
	private void sendToDDService(JSONObject content) {
		// If binding never connected, the packet is lost here without retry.
		IFastDriverService service = mFastDriverService;
		if(service == null || content == null) {
			return ;
		}
		
		JSONObject jsonObj = formatJson(content);
		if (jsonObj == null) {
			return;
		}
		String strJson = jsonObj.toString();
		if (strJson != null) {
			try {
				// The service's reply is ignored, and a RemoteException drops this packet only.
				service.sendEvent(strJson);
			} catch (RemoteException throwable) {
				// ignore throwable
			}
		}
	}
	
	/**
	 * Runs the same bind-then-send steps as write for one packet when executed on another thread.
	 */
	private class WriteRunnable implements Runnable {
		
		private final JSONObject mJson;
		
		public WriteRunnable(JSONObject json) {
			mJson = json;
		}

		@Override
		public void run() {
			if(mFastDriverService == null) {
				bindServiceBlocked();
			}
			sendToDDService(mJson);
		}
		
	}
	
	/**
	 * Holds the same monitor as bindServiceBlocked, so it cannot run while a bind wait holds the
	 * lock. The field is cleared even if unbindService throws.
	 */
	public synchronized void closeConnection() {
		if(mBound || mFastDriverService != null) {
			try {
				mContext.unbindService(mConn);
			} catch (Exception throwable) {
				throwable.printStackTrace();
			} finally {
				mFastDriverService = null;
				mBound = false;
			}
		}
	}
	
	/**
	 * Runs on the caller's thread and may block while binding; Tracker calls it from its worker
	 * thread.
	 */
	public void write(JSONObject content) {
		if(mFastDriverService == null) {
			bindServiceBlocked();
		}
		
		sendToDDService(content);
	}
}
