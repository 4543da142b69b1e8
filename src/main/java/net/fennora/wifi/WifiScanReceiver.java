/*
 * The Wi-Fi events of the Android and iPhone Wi-Fi screens: the access points of each scan go into the
 * screen's list (by SSID, strongest first), and a change of the head unit's Wi-Fi link goes to the
 * connect manager (the link's WifiInfo once connected, null once it dropped). startScan asks for a
 * new scan (the list's refresh).
 */
package net.fennora.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.connect.AndroidConnectManager;
import net.fennora.connect.IOSConnectManager;

public class WifiScanReceiver extends BroadcastReceiver {
    final Activity activity;
    final ListView list;
    final AndroidConnectManager manager;
    final IOSConnectManager iosManager;
    final WifiManager wifi;

    public WifiScanReceiver(Activity activity, ListView list, AndroidConnectManager manager) {
        this(activity, list, manager, null);
    }

    public WifiScanReceiver(Activity activity, ListView list, IOSConnectManager manager) {
        this(activity, list, null, manager);
    }

    WifiScanReceiver(Activity activity, ListView list, AndroidConnectManager manager, IOSConnectManager iosManager) {
        this.activity = activity;
        this.list = list;
        this.manager = manager;
        this.iosManager = iosManager;
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        wifi.startScan();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            List<ScanResult> results = new ArrayList<>(wifi.getScanResults());
            Collections.sort(results, (a, b) -> b.level - a.level);
            List<String> names = new ArrayList<>();
            for (ScanResult r : results) {
                if (r.SSID != null && !r.SSID.isEmpty() && !names.contains(r.SSID)) names.add(r.SSID);
            }
            list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            android.net.wifi.WifiInfo link = info != null && info.isConnected() ? wifi.getConnectionInfo() : null;
            if (manager != null) manager.wifiConnectStateChange(link);
            else iosManager.wifiConnectStateChange(link);
        }
    }
}
