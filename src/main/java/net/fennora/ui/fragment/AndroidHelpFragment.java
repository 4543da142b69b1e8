/*
 * Builds the Android connection help page, whose buttons pop this page or push the mirroring and
 * Wi-Fi help pages through the host activity. Which links stay visible and which connect text is
 * used depend on the connection features enabled in PropertiesUtil. After layout, the line count
 * of the first text decides whether both help texts shrink to three quarters of their normal size.
 */
package net.fennora.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fennora.R;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.ui.IFragmentBackStackListener;
import net.fennora.ui.IThemeChangedListener;

public class AndroidHelpFragment extends EcBaseFragment implements IThemeChangedListener {
    private TextView androidHelpText1;
    private TextView androidHelpText2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_android_help, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Each listener casts the host activity to IFragmentBackStackListener, so a host that does
        // not implement it throws ClassCastException on click.
        view.findViewById(R.id.fragment_android_help_back).setOnClickListener(v -> ((IFragmentBackStackListener) getActivity()).popAndroidHelpFragment());
        view.findViewById(R.id.fragment_android_help_to_mirror).setOnClickListener(v -> ((IFragmentBackStackListener) getActivity()).pushMirrorHelpFragment());
        view.findViewById(R.id.fragment_android_help_to_wifi).setOnClickListener(v -> ((IFragmentBackStackListener) getActivity()).pushWifiHelpFragment());
        if (!isShowIosConnectTip()) {
            view.findViewById(R.id.fragment_android_help_to_mirror).setVisibility(View.GONE);
        }
        if (!isShowWifiConnectHelp()) {
            view.findViewById(R.id.fragment_android_help_to_wifi).setVisibility(View.GONE);
        }

        setConnectText((TextView) view.findViewById(R.id.fragment_android_help_txt2));
        androidHelpText1 = (TextView) view.findViewById(R.id.fragment_android_help_txt1);
        androidHelpText2 = (TextView) view.findViewById(R.id.fragment_android_help_txt2);

        // post defers the check until the view has been laid out, since getLineCount is not
        // meaningful before layout.
        androidHelpText1.post(() -> {
            if (androidHelpText1.getLineCount() > 1) {
                getActivity().runOnUiThread(() -> {
                    // Integer arithmetic: a 48 px dimension gives 48 / 4 * 3 = 36 px, and a 50 px
                    // one also gives 12 * 3 = 36 px because the division truncates first.
                    androidHelpText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_24) / 4 * 3);
                    androidHelpText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_24) / 4 * 3);
                });
            }
        });
    }

    @Override
    public void applyTheme(int theme) {

    }

    /**
     * True when either iOS USB or AirPlay is enabled; only then does the mirroring-help link stay
     * visible.
     */
    protected boolean isShowIosConnectTip() {
        PropertiesUtil.getEcOptions(getActivity());
        boolean bOpenUsb = PropertiesUtil.getPropertyEnableAppIosUsb(getActivity());
        boolean bOpenWifi = PropertiesUtil.getPropertyEnableAirplayMode(getActivity());
        return bOpenWifi || bOpenUsb;
    }

    protected boolean isShowWifiConnectHelp() {
        boolean bEnableWifi = PropertiesUtil.getPropertyEnableWifiService(getActivity());
        if (bEnableWifi == false) {
            return false;
        }
        return true;
    }

    /**
     * Only one-sided settings replace the text: Wi-Fi off with USB on picks the USB text, Wi-Fi on
     * with USB off picks the Wi-Fi text, and both on or both off keep the layout's default.
     */
    protected void setConnectText(TextView androidUsbTips) {
        boolean bEnableUsb = PropertiesUtil.getPropertyEnableAppAndroidUsb(getActivity());
        boolean bEnableWifi = PropertiesUtil.getPropertyEnableWifiService(getActivity());
        if (!bEnableWifi && bEnableUsb) {
            androidUsbTips.setText(R.string.fragment_android_help_txt2_usb);
        }
        if (bEnableWifi && !bEnableUsb) {
            androidUsbTips.setText(R.string.fragment_android_help_txt2_wifi);
        }
    }
}
