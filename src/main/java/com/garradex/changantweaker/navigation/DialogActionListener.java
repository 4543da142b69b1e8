/*
 * Dialog button listener whose action depends on mode. Modes 0 to 8 just dismiss the dialog, mode
 * 9 asks DeviceUtils for an IPO shutdown, and any other mode requests a reboot through PowerProxy.
 */
package com.garradex.changantweaker.navigation;

import android.content.DialogInterface;

import com.beltenor.serversdk.power.PowerProxy;
import com.garradex.changantweaker.ui.MainActivity;
import com.garradex.changantweaker.utils.DeviceUtils;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogActionListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> dialog.dismiss();
            case 1 -> dialog.dismiss();
            case 2 -> dialog.dismiss();
            case 3 -> dialog.dismiss();
            case 4 -> dialog.dismiss();
            case 5 -> {
                int dummy = MainActivity.DEFAULT_FLAG;
                dialog.dismiss();
            }
            case 6 -> {
                int dummy = MainActivity.DEFAULT_FLAG;
                dialog.dismiss();
            }
            case 7 -> dialog.dismiss();
            case 8 -> dialog.dismiss();
            case 9 -> {
                // An exception from the shutdown call is caught so the click handler does not
                // throw; this branch does not dismiss the dialog.
                try {
                    DeviceUtils.enterIpoShutdown();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            // Reached for mode 10 and above and for negative modes.
            default -> PowerProxy.getInstance().reboot("Перезагрузка через SDK");
        }
    }
}
