/*
 * Android USB connection screen whose layout and lifecycle behaviour come from an implementation
 * object resolved through CustomImplProxy. Each lifecycle callback calls the superclass first and
 * then the matching impl method. onCreate sets the session type to 0 before the impl builds the
 * view, and sets AppConfig.androidUsbMode only after impl.onCreate has run.
 */
package net.fennora;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import custom.impl.AndroidUsbActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.link.session.SessionManager;

public class AndroidUsbActivity extends BaseActivity {
    /**
     * Resolved when the activity object is constructed, before onCreate, through the no-argument
     * constructor of the implementation class.
     */
    AndroidUsbActivityImpl impl =(AndroidUsbActivityImpl) CustomImplProxy.Instance(AndroidUsbActivity.class).getImpl();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        impl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomDialog.show("AndroidUsbActivity->onCreate");
        SessionManager.currentSessionType = 0;
        // The title lookup comes after the impl's view is set, since findViewById searches that
        // view.
        setContentView(impl.getContentView(this));
        titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(R.string.connect_title_android_usb);
        }
        impl.onCreate();
        AppConfig.androidUsbMode = true;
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
