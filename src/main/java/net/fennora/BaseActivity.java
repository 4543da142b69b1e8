/*
 * Base of the mirror app's screens. It builds its shared helper, custom.impl.BaseActivityImpl,
 * through CustomImplProxy (typed, so the constructor taking a BaseActivity is found for every
 * subclass) and hands it the lifecycle; the helper is reached under the names its callers use.
 * Each live screen is kept in AppConfig.activities so that FennoRaApplication.exit can finish it, and the
 * display's real size is the host screen size (ScreenSize) that the mirror views ask the phones for.
 */
package net.fennora;

import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import custom.impl.BaseActivityImpl;
import custom.impl.ScreenSize;
import custom.impl.util.CustomImplProxy;

public class BaseActivity extends FragmentActivity {
    /** The page title (R.id.tv_title) of the screen's layout, set by the subclass. */
    protected TextView titleView;

    private final BaseActivityImpl appHelper = (BaseActivityImpl) CustomImplProxy
            .Instance(BaseActivity.class, new Class[]{BaseActivity.class}, this).getImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.activities.add(this);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        ScreenSize.setHostScreenSize(size.x, size.y);
        appHelper.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        appHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appHelper.onDestroy();
        AppConfig.activities.remove(this);
    }

    /** Full screen, and kept on when the device configuration asks for it (KEEP_SCREEN_LIGHT). */
    protected void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (AppConfig.keepScreenLight) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Finds the page title of the layout just set, in the font of the app. */
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null && FennoRaApplication.font != null) {
            titleView.setTypeface(FennoRaApplication.font.typeface);
        }
        setupWindow();
    }

    public BaseActivityImpl getAppHelper() {
        return appHelper;
    }

    public BaseActivityImpl getBluetoothManager() {
        return appHelper;
    }

    public BaseActivityImpl getBluetoothHelper() {
        return appHelper;
    }

    public BaseActivityImpl getBtManager() {
        return appHelper;
    }

    /** Opens the system's Wi-Fi settings over this screen. */
    public void openWifiSettings() {
        startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    /** Stops the frame animation a connection screen shows while it waits for the phone. */
    public void stopAnimation(ImageView view) {
        if (view != null && view.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) view.getDrawable()).stop();
        }
    }
}
