/*
 * Hosts the USB mirroring screen by logging every lifecycle and back-key callback and forwarding
 * it to a MirrorUsbActivityImpl from CustomImplProxy, which also builds the content view. Around
 * that it sets shared flags in SessionManager and AppConfig. The mirror.in broadcast goes out at
 * the end of onCreate and mirror.out goes out in onDestroy.
 */
package net.fennora;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import custom.impl.MirrorUsbActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.link.session.SessionManager;
import net.fennora.util.Logger;

public class MirrorUsbActivity extends BaseActivity {
	Logger logger = new Logger("MirrorUsbActivity");
	/**
	 * Resolved once per instance during field initialisation, so the impl exists before any
	 * lifecycle method forwards to it.
	 */
	MirrorUsbActivityImpl activityImpl = (MirrorUsbActivityImpl)CustomImplProxy.Instance(MirrorUsbActivity.class).getImpl();
	
	@Override
	public void onBackPressed() {
		logger.log("onBackPressed");
		activityImpl.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.log("onCreate");
		
		// Set before the impl builds its view, so getContentView already sees mirrorMode 1.
		SessionManager.mirrorMode = 1;
		setContentView(activityImpl.getContentView(this));
		titleView = (TextView)findViewById(R.id.tv_title);
		AppConfig.subPageOpened = true;
		if(titleView != null) {
			titleView.setText(R.string.connect_title_ios_usb);
		}
		activityImpl.onCreate();
		// Sent only after the impl's onCreate has run, so receivers hear of mirroring once the
		// screen is set up.
		sendBroadcast(new Intent("net.fennora.iphone.mirror.in"));
		logger.info("==> Send broadcast: net.fennora.iphone.mirror.in");
	}
	
	@Override
	protected void onDestroy() {
		logger.log("onDestroy");
		super.onDestroy();
		activityImpl.onDestroy();
		
		sendBroadcast(new Intent("net.fennora.iphone.mirror.out"));
		logger.info("==> Send broadcast: net.fennora.iphone.mirror.out");
	}
	
	@Override
	protected void onPause() {
		logger.log("onPause");
		activityImpl.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		logger.log("onResume");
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
