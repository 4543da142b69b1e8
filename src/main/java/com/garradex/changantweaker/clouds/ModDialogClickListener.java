/*
 * Dialog button listener that forwards the click to one of two static handlers, chosen by mode.
 */
package com.garradex.changantweaker.clouds;

import android.content.DialogInterface;

public final class ModDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public ModDialogClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any mode other than 0, negatives included, goes to the RemoteCommandProcessor handler.
        switch (mode) {
            case 0 -> ModExecutor$executeMod$1.dismissDialog(dialog, which);
            default -> RemoteCommandProcessor$showDialog$showDialogBlock$1.onDialogClick(dialog, which);
        }
    }
}
