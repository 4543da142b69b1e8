/*
 * Android Wi-Fi connection screen that sets the session type to 0 and hands its layout and
 * lifecycle to an implementation object resolved by CustomImplProxy. Each override calls the
 * superclass first and then the matching impl method.
 */
package net.fennora;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import custom.impl.AndroidWiFiInnerActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.link.session.SessionManager;
import net.fennora.util.Logger;

public class AndroidWiFiInnerActivity extends BaseActivity {
    Logger log = new Logger("AndroidWiFiInnerActivity");
    /**
     * Created during construction, so it already exists when onActivityResult or onCreate runs.
     */
    AndroidWiFiInnerActivityImpl impl = (AndroidWiFiInnerActivityImpl) CustomImplProxy.Instance(AndroidWiFiInnerActivity.class).getImpl();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        impl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("AndroidWiFiInnerActivity onCreate");
        // Set before any impl code in onCreate runs.
        SessionManager.currentSessionType = 0;
        setContentView(impl.getContentView(this));
        titleView = (TextView) findViewById(R.id.tv_title);
        if(titleView != null){
            titleView.setText(R.string.connect_title_android_wifi);
        }
        impl.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        impl.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        impl.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        impl.onResume();
    }
}
