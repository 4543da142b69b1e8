/*
 * Shows a back button and a vertical list of help and settings entries loaded from a string array
 * resource, then prunes the list using flags read through PropertiesUtil and EcConfUtil. A tap on
 * a row reads the row's displayed text and compares it with string resources to choose which push
 * method of the host activity's IFragmentBackStackListener to call. The back button calls
 * popMoreFragment on that same listener. Row taps cast the activity without checking its type, so
 * the host activity has to implement that interface.
 */
package net.fennora.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.R;
import net.fennora.framework.util.EcConfUtil;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.ui.BaseRecyclerListAdapter;
import net.fennora.ui.IFragmentBackStackListener;

public class MoreFragment extends Fragment {

    private RecyclerView moreItemListView;
    /**
     * Built once in initView and handed to the adapter, so entries removed before the adapter is
     * created never appear as rows.
     */
    private List<String> itemList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        String[] itemStringList = getResources().getStringArray(R.array.more_item_string_list);
        // The resource array is copied into an ArrayList because entries are removed from it
        // below.
        itemList = new ArrayList<String>();
        Collections.addAll(itemList, itemStringList);
        boolean isAirPlayMode = PropertiesUtil.getPropertyEnableAirplayMode(getActivity());
        // With AirPlay off, the three entries are removed when QT mode is off, or when QT mode is
        // on and lightning-bind-app is on. They stay only when AirPlay is on, or when QT mode is
        // on with lightning-bind-app off. remove(Object) does nothing when the text is absent.
        if (!isAirPlayMode && ((PropertiesUtil.getPropertyEnableQtMode(getActivity()) && PropertiesUtil.getPropertyLightningBindApp(getActivity())) || !PropertiesUtil.getPropertyEnableQtMode(getActivity()))) {
            itemList.remove(getString(R.string.iphone_can_not_connect));
            itemList.remove(getString(R.string.contact_custom_service));
            itemList.remove(getString(R.string.disclaimer));
        }
        // This check is separate from the one above, so the connect-help entry can still be
        // dropped after surviving that block.
        if (!showIphoneConnectHelpItem() && itemList.contains(getString(R.string.iphone_can_not_connect))) {
            itemList.remove(getString(R.string.iphone_can_not_connect));
        }
        if (!isShowSettingItem() && itemList.contains(getString(R.string.enable_decode_mode_settings_text))) {
            itemList.remove(getString(R.string.enable_decode_mode_settings_text));
        }

        view.findViewById(R.id.fragment_more_back).setOnClickListener(v -> {
            // instanceof is false for null, so one test covers both a detached fragment and a host
            // that does not implement the interface.
            if (getActivity() != null && getActivity() instanceof IFragmentBackStackListener) {
                final IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.popMoreFragment();
            }
        });
        moreItemListView = view.findViewById(R.id.fragment_more_item_list);
        MoreItemListAdapter adapter = new MoreItemListAdapter(getActivity(), itemList);
        moreItemListView.setAdapter(adapter);
        moreItemListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are matched by their visible text, not by position, so the pruning above cannot
        // shift which screen a row opens. A text that matches none of the resources does nothing.
        adapter.setmOnItemClickListener((v, position, dat) -> {
            Logger.d("position = " + position);
            TextView textView = v.findViewById(R.id.more_item_text);
            String value = textView.getText().toString();
            if (getString(R.string.about).equals(value)) {
                // If the activity does not implement IFragmentBackStackListener, this cast throws
                // ClassCastException.
                IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.pushAppAboutFragment();
            } else if (getString(R.string.contact_custom_service).equals(value)) {
                IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.pushCustomServiceFragment();
            } else if (getString(R.string.iphone_can_not_connect).equals(value)) {
                IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.pushIPhoneTipsFragment();
            } else if (getString(R.string.disclaimer).equals(value)) {
                IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.pushDisclaimerFragment();

            } else if (getString(R.string.what_is_dock_connector).equals(value)) {
                IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.pushDockConnectorTipsFragment();
            } else if (getString(R.string.enable_decode_mode_settings_text).equals(value)) {
                IFragmentBackStackListener listener = (IFragmentBackStackListener) getActivity();
                listener.pushSettingFragment();
            }
        });
    }

    /**
     * True only when the iOS USB app property is enabled.
     */
    protected boolean isShowDockConnectorTipsItem() {
        if (!PropertiesUtil.getPropertyEnableAppIosUsb(getActivity())) return false;
        return true;
    }

    /**
     * The connect-help row is kept when either the iOS USB property or AirPlay mode is enabled.
     */
    protected boolean showIphoneConnectHelpItem() {
        PropertiesUtil.getEcOptions(getActivity());
        boolean enableAppIosUsb = PropertiesUtil.getPropertyEnableAppIosUsb(getActivity());
        boolean airplayMode = PropertiesUtil.getPropertyEnableAirplayMode(getActivity());
        return enableAppIosUsb || airplayMode;
    }

    /**
     * Only flavors 0 and 4 can show the decode-mode settings row. For example, flavor 2 returns
     * false without asking EcConfUtil. Otherwise the row appears if either Android or iOS decode
     * mode may be set by the user.
     */
    protected boolean isShowSettingItem() {
        int flavor = PropertiesUtil.getPropertyFlavor(getActivity());
        if (flavor != 0 && flavor != 4) {
            return false;
        }
        boolean isAllowUserSetAndroidDecodeMode = EcConfUtil.isAllowUserSetAndroidDecodeMode(true);
        boolean isAllowUserSetIosDecodeMode = EcConfUtil.isAllowUserSetIosDecodeMode(true);
        return isAllowUserSetAndroidDecodeMode || isAllowUserSetIosDecodeMode;
    }

    private class MoreItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemText;

        MoreItemViewHolder(View view) {
            super(view);
            itemText = view.findViewById(R.id.more_item_text);
        }
    }

    /**
     * Binds each string in the list to a single text row. mDatas is the list passed to the
     * constructor.
     */
    private class MoreItemListAdapter extends BaseRecyclerListAdapter<String, MoreItemViewHolder> {
        MoreItemListAdapter(Context context, List<String> dataList) {
            super(context, dataList);
        }

        @Override
        protected MoreItemViewHolder initViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_more_list_item, parent, false);
            MoreItemViewHolder holder = new MoreItemViewHolder(view);
            return holder;
        }

        @Override
        protected void baseOnBindViewHolder(MoreItemViewHolder holder, int position) {
            holder.itemText.setText(mDatas.get(position));
        }
    }
}
