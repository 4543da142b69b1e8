/*
 * Hosts the screen page by forwarding lifecycle calls to a ScreenActivityImpl from
 * CustomImplProxy, which supplies the content view. AppConfig.screenActive stays true from the end
 * of onCreate until onDestroy. The screen.pause and screen.resume broadcasts announce when the
 * page is hidden or shown.
 */
package net.fennora;

import android.content.Intent;
import android.os.Bundle;

import custom.impl.ScreenActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.util.Logger;

public class ScreenActivity extends BaseActivity {
	Logger logger = new Logger("ScreenActivity");
	ScreenActivityImpl activityImpl = (ScreenActivityImpl)CustomImplProxy.Instance(ScreenActivity.class).getImpl();
	
	@Override
	public void onBackPressed() {
		logger.log("ScreenActivity->onBackPressed");
		activityImpl.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.log("ScreenActivity->onCreate");
				
		setContentView(activityImpl.getContentView(this));
		activityImpl.onCreate();
		
		// Set only after the impl's onCreate, so code that reads the flag during that setup still
		// sees its previous value.
		AppConfig.screenActive = true;
	}

	@Override
	protected void onDestroy() {
		logger.log("ScreenActivity->onDestroy");
		super.onDestroy();
		activityImpl.onDestroy();
		
		AppConfig.screenActive = false;
	}

	@Override
	protected void onPause() {
		logger.log("ScreenActivity->onPause");
		// The pause broadcast goes out before both the impl and the framework pause, so receivers
		// hear of it first.
		sendBroadcast(new Intent("net.fennora.screen.pause"));
		logger.info("==> Send broadcast: net.fennora.screen.pause");
		activityImpl.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.log("ScreenActivity->onResume");
		sendBroadcast(new Intent("net.fennora.screen.resume"));
		logger.info("==> Send broadcast: net.fennora.screen.resume");
		
		// Start and resume pass true to the impl, while pause and stop use the overloads with no
		// arguments.
		activityImpl.onResume(true);
	}

	@Override
	protected void onStart() {
		logger.log("ScreenActivity->onStart");
		super.onStart();
		activityImpl.onStart(true);
	}

	@Override
	protected void onStop() {
		logger.log("ScreenActivity->onStop");
		super.onStop();
		activityImpl.onStop();
	}
	
}
