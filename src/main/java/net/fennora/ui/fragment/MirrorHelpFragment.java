/*
 * Builds the iPhone mirroring help page, whose buttons pop it or push the Android help page
 * through the host activity. The AirPlay and iOS USB flags from PropertiesUtil decide which tips,
 * text and picture appear. When AirPlay is on, the second tip shows the device name saved in
 * preferences, or else one derived from the Android ID.
 */
package net.fennora.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.R;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.ui.IFragmentBackStackListener;
import net.fennora.ui.IThemeChangedListener;

public class MirrorHelpFragment extends EcBaseFragment implements IThemeChangedListener {
	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	private final String EC_DEVICE_NAME = "EC_DEVICE_NAME";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =
				inflater.inflate(R.layout.fragment_mirror_help, container, false);
		initView(view);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		view.findViewById(R.id.fragment_mirror_help_back).setOnClickListener(v -> ((IFragmentBackStackListener) getActivity()).popMirrorHelpFragment());
		view.findViewById(R.id.fragment_mirror_help_to_android).setOnClickListener(v -> ((IFragmentBackStackListener) getActivity()).pushAndroidHelpFragment());
		// The Android help link stays only when Android USB or the Wi-Fi service is enabled.
		if(!isShowAndroidConnectTip()){
			view.findViewById(R.id.fragment_mirror_help_to_android).setVisibility(View.GONE);
		}
		if(!isShowAirplayConnectTip()){
			view.findViewById(R.id.fragment_mirror_help_txt2).setVisibility(View.GONE);
		}else{
			// The preferences are read only when the AirPlay tip is shown.
			SharedPreferences sp = getActivity().getSharedPreferences(EC_DEVICE_NAME, Context.MODE_PRIVATE);
			TextView deviceNameView = view.findViewById(R.id.fragment_mirror_help_txt2);
			// getDefaultDeviceName runs every time as the default argument, even when a saved name
			// exists.
			deviceNameView.setText(String.format(getString(R.string.fragment_mirror_help_txt2), sp.getString(EC_DEVICE_NAME, getDefaultDeviceName())));
		}
		setConnectImg((ImageView) view.findViewById(R.id.fragment_mirror_help_pic));
		setConnectText((TextView) view.findViewById(R.id.fragment_mirror_help_txt1));
	}

	@Override
	public void applyTheme(int theme) {

	}

	protected boolean isShowAndroidConnectTip() {
		PropertiesUtil.getEcOptions(getActivity());
		boolean bOpenUsb = PropertiesUtil.getPropertyEnableAppAndroidUsb(getActivity());
		boolean bOpenWifi = PropertiesUtil.getPropertyEnableWifiService(getActivity());
		return bOpenUsb || bOpenWifi;
	}

	protected boolean isShowAirplayConnectTip() {
		boolean bEnableAirplay = PropertiesUtil.getPropertyEnableAirplayMode(getActivity());
		if (bEnableAirplay == false) {
			return false;
		}
		return true;
	}

	/**
	 * As on the Android page, only AirPlay-only or USB-only settings replace the layout's text;
	 * both on or both off keep it.
	 */
	protected void setConnectText(TextView iosUsbTips) {
		boolean bEnableAirplay = PropertiesUtil.getPropertyEnableAirplayMode(getActivity());
		boolean bEnableUsb = PropertiesUtil.getPropertyEnableAppIosUsb(getActivity());
		if (!bEnableAirplay && bEnableUsb) {
			iosUsbTips.setText(R.string.fragment_mirror_help_txt1_usb);
		}
		if (bEnableAirplay && !bEnableUsb) {
			iosUsbTips.setText(R.string.fragment_mirror_help_txt1_airplay);
		}
	}

	/**
	 * Switches to the USB picture only when AirPlay is off; otherwise the layout's image stays.
	 */
	protected void setConnectImg(ImageView imageView) {
		boolean bEnableAirplay = PropertiesUtil.getPropertyEnableAirplayMode(getActivity());
		if (!bEnableAirplay) {
			imageView.setImageResource(R.drawable.help_mirror_usb);
		}
	}

	/**
	 * The name is a fixed prefix plus the first four characters: an ID of "abcd1234" gives the
	 * prefix followed by "abcd", while an ID shorter than four characters yields an empty string.
	 */
	private String getDefaultDeviceName() {
	    // Android ID, falling back to the serial number
        String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = android.os.Build.SERIAL;
        }
        // the first four characters form the name suffix
        if (androidId.length() < 4) {
            return "";
        }
        return "Carbit-" + androidId.substring(0, 4);
    }
}
