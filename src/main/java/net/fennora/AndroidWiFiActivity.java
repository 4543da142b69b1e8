/*
 * Android Wi-Fi connection screen, marked deprecated, that hands its view and lifecycle events to
 * an implementation found through CustomImplProxy. Every override calls the superclass before the
 * impl, and onCreate sets the impl's view before looking up the title.
 */
package net.fennora;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import custom.impl.AndroidWiFiActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.util.Logger;

@Deprecated
public class AndroidWiFiActivity extends BaseActivity {
    /**
     * Built at construction with the implementation's public no-argument constructor; every
     * callback below uses it.
     */
    AndroidWiFiActivityImpl impl = (AndroidWiFiActivityImpl) CustomImplProxy.Instance(AndroidWiFiActivity.class).getImpl();
    Logger log = new Logger("AndroidWifiInner");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        impl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("AndroidWiFiActivity onCreate");
        // The title is looked up in the impl's view and set only if found.
        setContentView(impl.getContentView(this));
        titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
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
