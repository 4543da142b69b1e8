/*
 * Builds the settings screen: a back button that asks the host activity to pop this fragment, and
 * up to two decode-mode rows, for Android and iOS, each shown only when EcConfUtil allows it. Each
 * checkbox takes its first state from the presenter and sends changes back to it, and the
 * presenter then calls showDecodeRelaunchAppDialog, whose button ends the app. The presenter must
 * be set before onCreateView, onStart and onDestroy run, because all three use it without a null
 * check.
 */
package net.fennora.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import net.fennora.R;
import net.fennora.framework.util.EcConfUtil;
import net.fennora.ui.IFragmentBackStackListener;
import net.fennora.ui.MainActivity;
import net.fennora.ui.contract.SettingContract;
import net.fennora.ui.widget.EcPopView;

/**
 * 设置页面
 */
public class SettingFragment extends Fragment implements SettingContract.View {
    private SettingContract.Presenter mPresenter;
    /**
     * Kept so onDestroyView can dismiss the dialog if it is still open when the view goes away.
     */
    private EcPopView decodeRelaunchAppDialog;
    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener((v) -> {
            // Back does nothing if the fragment is detached or the host does not implement
            // IFragmentBackStackListener.
            if (getActivity() != null && getActivity() instanceof IFragmentBackStackListener) {
                ((IFragmentBackStackListener) getActivity()).popSettingFragment();
            }
        });

        if (EcConfUtil.isAllowUserSetAndroidDecodeMode(true)) {
            View container1 = view.findViewById(R.id.set_android_decode_container);
            container1.setVisibility(View.VISIBLE);
            CheckBox checkBox = view.findViewById(R.id.user_set_android_decode_cb);
            // Index 0 selects the Android mode in both presenter calls, and index 1 the iOS mode
            // below.
            boolean androidSettingsMode = mPresenter.isDecodeModeChecked(0);
            // The state is set before the listener is attached, so loading the saved value neither
            // stores it again nor opens the relaunch dialog.
            checkBox.setChecked(androidSettingsMode);
            container1.setOnClickListener((v) -> {
                // A tap anywhere on the row toggles the checkbox as a real click, which fires the
                // change listener.
                checkBox.performClick();
            });

            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mPresenter.setDecodeModeSettings(0, isChecked);
            });
        }

        if (EcConfUtil.isAllowUserSetIosDecodeMode(true)) {
            View container1 = view.findViewById(R.id.set_ios_decode_container);
            container1.setVisibility(View.VISIBLE);
            CheckBox checkBox = view.findViewById(R.id.user_set_ios_decode_cb);
            boolean iosSettingsMode = mPresenter.isDecodeModeChecked(1);
            checkBox.setChecked(iosSettingsMode);
            container1.setOnClickListener((v) -> {
                checkBox.performClick();
            });

            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mPresenter.setDecodeModeSettings(1, isChecked);
            });
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 显示重启弹窗
     */
    @Override
    public void showDecodeRelaunchAppDialog() {
        if (getActivity() == null) {
            return;
        }

        // The dialog is built and shown on the UI thread, so the presenter may call this from any
        // thread; a detached fragment shows nothing.
        getActivity().runOnUiThread(() -> {
            // Touching outside cannot close the dialog, so its single exit button is the only
            // action offered; that button casts the host to MainActivity.
            decodeRelaunchAppDialog = new EcPopView.Builder(getActivity())
                    .setCanceledOnTouchOutside(false)
                    .setContentType(100)
                    .setContentText(R.string.decode_relaunch_app_txt)
                    .setOneButton(R.string.exit_txt, new EcPopView.PopDialogOneButtonClickListener() {
                        @Override
                        public void onOneButtonClick(boolean isChecked) {
                            ((MainActivity) getActivity()).killEasyConnect();
                        }
                    })
                    .create();

            decodeRelaunchAppDialog.show();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared only when the dialog was still showing at this point.
        if (decodeRelaunchAppDialog != null && decodeRelaunchAppDialog.isShowing()) {
            decodeRelaunchAppDialog.dismiss();
            decodeRelaunchAppDialog = null;
        }
    }
}
