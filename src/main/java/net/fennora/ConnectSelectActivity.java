/*
 * Connection selection screen that gets its layout and lifecycle handling from an implementation
 * resolved by CustomImplProxy. It then sets up views, runs the RuntimeTestActivity checks and asks
 * the impl to start the license download. Pressing back ends the whole process through
 * FennoRaApplication.killMyProcess.
 */
package net.fennora;

import android.os.Bundle;

import custom.impl.ConnectSelectActivityImpl;
import custom.impl.util.CustomImplProxy;

import net.fennora.util.Logger;

public class ConnectSelectActivity extends BaseActivity {
    Logger log = new Logger("ConnectSelectActivity");
    ConnectSelectActivityImpl impl = (ConnectSelectActivityImpl) CustomImplProxy.Instance(ConnectSelectActivity.class).getImpl();


    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; the process is killed right after.
        super.onBackPressed();
        FennoRaApplication.killMyProcess(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.debug("ConnectSelectActivity->onCreate");
        super.onCreate(savedInstanceState);
        // Order: impl view, then impl.onCreate, then initViews, with the checks and the license
        // call last.
        setContentView(impl.getContentView(this));
        impl.onCreate();
        initViews();
        RuntimeTestActivity.runAllChecks();
        impl.setLicenseDownLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy");
        impl.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        log.debug("onPause");
        impl.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.debug("onResume");
        impl.onResume();
    }
}
