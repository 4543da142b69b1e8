/*
 * Click handler that dismisses and clears the dialog held by the given
 * AndroidWiFiInnerActivityImpl, then finishes its activity whether or not a dialog was open.
 */
package custom.impl;

import android.view.View;

class CloseDialogListener
    implements android.view.View.OnClickListener
{

    CloseDialogListener(AndroidWiFiInnerActivityImpl inner_activity_impl)
    {
        impl = inner_activity_impl;
    }

    public void onClick(View view)
    {
        if(impl.dialog != null)
        {
            impl.dialog.dismiss();
            impl.dialog = null;
        }
        impl.mActivityInstance.finish();
    }

    final AndroidWiFiInnerActivityImpl impl;
}
