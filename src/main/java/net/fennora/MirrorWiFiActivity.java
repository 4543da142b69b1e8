/*
 * Hosts the Wi-Fi mirroring screen the same way as the USB screen: callbacks are logged and
 * forwarded to a MirrorWiFiActivityImpl from CustomImplProxy, which provides the content view.
 * Unlike the USB screen, it sends no broadcast on create and keeps the inherited back-key
 * handling. On destroy, it picks its broadcast from AppConfig.innerMirrorState.
 */
package net.fennora;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import custom.impl.MirrorWiFiActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.link.session.SessionManager;
import net.fennora.util.Logger;

public class MirrorWiFiActivity extends BaseActivity {
	Logger logger = new Logger("MirrorWiFiActivity");
	MirrorWiFiActivityImpl activityImpl = (MirrorWiFiActivityImpl)CustomImplProxy.Instance(MirrorWiFiActivity.class).getImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.log("onCreate");
		
		// Set before the view is built, as on the USB screen, so the impl sees mirrorMode 1 while
		// creating its layout.
		SessionManager.mirrorMode = 1;
		setContentView(activityImpl.getContentView(this));
		titleView = (TextView)findViewById(R.id.tv_title);
		AppConfig.subPageOpened = true;
		if(titleView != null) {
			titleView.setText(R.string.connect_title_ios_wifi);
		}
		activityImpl.onCreate();
	}
	
	@Override
	protected void onDestroy() {
		logger.log("onDestroy");
		super.onDestroy();
		activityImpl.onDestroy();
		
		// A state of 0 sends mirror.out, and any other value, say 1, sends inner.mirror.in. The
		// state is read after the impl's onDestroy, so a change made there decides which broadcast
		// goes out.
		if (!AppConfig.innerMirrorConnected) {
			sendBroadcast(new Intent("net.fennora.iphone.mirror.out"));
			logger.info("==> Send broadcast: net.fennora.iphone.mirror.out");
		} else {
			sendBroadcast(new Intent("net.fennora.iphone.inner.mirror.in"));
			logger.info("==> Send broadcast: net.fennora.iphone.inner.mirror.in");
		}
	}
	
	@Override
	protected void onPause() {
		logger.log("onPause");
		super.onPause();
		activityImpl.onPause();
	}
	
	@Override
	protected void onResume() {
		logger.log("onResume");
		super.onResume();
		activityImpl.onResume();
	}
	
	@Override
	protected void onStart() {
		logger.log("onStart");
		super.onStart();
		activityImpl.onStart();
	}
	
	@Override
	protected void onStop() {
		logger.log("onStop");
		super.onStop();
		activityImpl.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		logger.log("onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		activityImpl.onWindowFocusChanged(hasFocus);
	}
}
