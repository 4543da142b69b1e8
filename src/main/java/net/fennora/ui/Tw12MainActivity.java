/*
 * Adapts MainActivity for this variant. In portrait it computes the mirror height once, as display
 * height minus navigation bar, and stores it as MIRROR_PORTRAIT_HEIGHT, and it hides only the
 * status bar. It keeps Tw12EcApplication.isInMirror in step with the shown fragment for the USB
 * receiver, and on resume it checks for a USB device when nothing is connected.
 */
package net.fennora.ui;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;

import net.fennora.Tw12EcApplication;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.ui.fragment.MirrorFragment;

public class Tw12MainActivity extends MainActivity {

    /**
     * Set once the height is stored, so later orientation changes do not recompute it for this
     * activity instance.
     */
    private boolean isPortraitMirrorHeight;

    @Override
    protected void initBeforeOnCreate() {
        setPortraitMirrorHeight();
    }

    @Override
    protected void orientationChanged() {
        setPortraitMirrorHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ecSdkManager != null) {
            boolean open = ecSdkManager.isMirrorConnectionOpen();
            boolean connected = ecSdkManager.isPhoneConnected();

            // The USB check runs only when no mirror connection is open, no phone is connected,
            // there is no background intent and the activity was not launched by a USB attach.
            if (!open && !connected && backgroundIntent == null && !isLaunchByUSBAttached()) {
                checkIfUsbDeviceConnect();
            }
        }
    }


    @Override
    protected synchronized void showFragment(Fragment fragment) {
        super.showFragment(fragment);
        // isInMirror stops Tw12UsbIntentReceiver from relaunching this activity while the mirror
        // fragment is current.
        if (mCurrentFragment instanceof MirrorFragment) {
            Tw12EcApplication.isInMirror = true;
        } else {
            Tw12EcApplication.isInMirror = false;
        }
    }


    @Override
    protected void hideStatusNaviBar() {
        if (!PropertiesUtil.isPortraitDisplay()) {
            super.hideStatusNaviBar();
        } else {
            // Portrait sets no hide-navigation flag, so the navigation bar stays, matching the
            // height reserved in setPortraitMirrorHeight.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void setPortraitMirrorHeight() {
        if (PropertiesUtil.isPortraitDisplay() && !isPortraitMirrorHeight) {
            int displayHeight = getDisplayHeight();
            int naviHeight = getNaviHeight();
            // For example, a 1920 px display with a 96 px navigation bar gives 1824, stored as the
            // string 1824.
            int mirrorHeight = displayHeight - naviHeight;
            Logger.d("displayHeight：" + displayHeight
                    + " naviHeight：" + naviHeight + " mirrorHeight：" + mirrorHeight);
            PropertiesUtil.getProps(getApplicationContext()).setProperty("MIRROR_PORTRAIT_HEIGHT",
                    mirrorHeight + "");
            isPortraitMirrorHeight = true;
        }
    }

    private int getDisplayHeight() {
        WindowManager windowManager = (android.view.WindowManager) getSystemService(WINDOW_SERVICE);
        int displayHeight = 0;
        Display display = windowManager.getDefaultDisplay();
        // getRealSize includes system decorations, getSize on API 13 to 16 excludes them, and
        // older releases fall back to getHeight.
        if (Build.VERSION.SDK_INT >= 17) {
            Point size = new Point();
            display.getRealSize(size);
            displayHeight = size.y;
        } else if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y;
        } else {
            displayHeight = display.getHeight();
        }
        return displayHeight;
    }

    private int getNaviHeight() {
        int navigationBarHeight = 0;
        // getIdentifier returns 0 when the system dimension is missing, leaving the height at 0 so
        // the full display height is used.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

}
