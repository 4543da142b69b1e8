/*
 * Pairs a settings view that can prompt for an app relaunch with a presenter that stores and
 * reports decode-mode switches by id.
 */
package net.fennora.ui.contract;

import net.fennora.BasePresenter;
import net.fennora.BaseView;

public interface SettingContract {
    interface View extends BaseView<Presenter> {
        void showDecodeRelaunchAppDialog();
    }

    interface Presenter extends BasePresenter {
        void setDecodeModeSettings(int id, boolean isChecked);

        boolean isDecodeModeChecked(int id);
    }
}
