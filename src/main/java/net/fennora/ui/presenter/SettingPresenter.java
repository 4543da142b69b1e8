/*
 * Stores the user's Android and iOS decode-mode choices in shared preferences, reports each change
 * as a statistics event and asks the view to offer a relaunch. It also reads the choices back as
 * checkbox states, falling back to the modes configured in EcConfUtil when nothing is stored.
 */
package net.fennora.ui.presenter;

import android.content.Context;

import net.fennora.framework.preferences.EcSharedPreferences;
import net.fennora.framework.stats.EcStatsManager;
import net.fennora.framework.util.EcConfUtil;
import net.fennora.ui.contract.SettingContract;

/**
 * 设置页面Presenter
 */
public class SettingPresenter implements SettingContract.Presenter {
    private Context mContext;
    private SettingContract.View settingView;
    private EcStatsManager ecStatsManager;

    public SettingPresenter(Context context, SettingContract.View view, EcStatsManager ecStatsManager) {
        mContext = context;
        settingView = view;
        this.ecStatsManager = ecStatsManager;
        settingView.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    /**
     * 设置解码模式
     */
    @Override
    public void setDecodeModeSettings(int mirrorMode, boolean isChecked) {
        if (mirrorMode == 0) {
            // The Android value is stored inverted: checked saves 0 and unchecked saves 1, and
            // isDecodeModeChecked maps it back.
            EcSharedPreferences.getPreferences(mContext).putInt("key_android_decode_mode", !isChecked ? 1 : 0);

            if (isChecked) {
                ecStatsManager.addInterestEvents(80000, 10050, "EC_WW_SETTING_ANDROID_OPEN_SOFT_DECODE_BTN");
            } else {
                ecStatsManager.addInterestEvents(80000, 10051, "EC_WW_SETTING_ANDROID_CLOSE_SOFT_DECODE_BTN");
            }
        } else if (mirrorMode == 1) {
            // The iOS value is stored as is: checked saves 1 and unchecked saves 0.
            EcSharedPreferences.getPreferences(mContext).putInt("key_ios_decode_mode", isChecked ? 1 : 0);

            if (isChecked) {
                ecStatsManager.addInterestEvents(80000, 10052, "EC_WW_SETTING_IOS_OPEN_HARD_DECODE_BTN");
            } else {
                ecStatsManager.addInterestEvents(80000, 10053, "EC_WW_SETTING_IOS_CLOSE_HARD_DECODE_BTN");
            }
        }

        // This runs for any mode index, so an index other than 0 or 1 saves nothing but still
        // shows the dialog.
        settingView.showDecodeRelaunchAppDialog();
    }

    @Override
    public boolean isDecodeModeChecked(int mirrorMode) {
        if (mirrorMode == 0) {
            // -1 marks no saved choice; any other stored value besides 0 or 1 also falls through
            // to the configured mode.
            int setMode = EcSharedPreferences.getPreferences(mContext).getInt("key_android_decode_mode", -1);

            if (setMode == 0) {
                return true;
            } else if (setMode == 1) {
                return false;
            }

            // 用户未设置时使用配置的解码模式
            return EcConfUtil.getAndroidDecodeMode() != 1;
        } else if (mirrorMode == 1) {
            int setMode = EcSharedPreferences.getPreferences(mContext).getInt("key_ios_decode_mode", -1);

            if (setMode == 1) {
                return true;
            } else if (setMode == 0) {
                return false;
            }

            // With nothing saved, the iOS box is checked unless the configured iOS mode is 0,
            // while the Android box is checked unless its configured mode is 1.
            return EcConfUtil.getIosDecodeMode() != 0;
        }

        return false;
    }

    @Override
    public void onDestroy() {

    }
}
