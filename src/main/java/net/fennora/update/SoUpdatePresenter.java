/*
 * The iPhone Wi-Fi screen's check for an update of the native libraries: checkUpdate asks the
 * update server (UpdateChecker) and tells the attached listener resultSuccess when it offers one,
 * else resultFailure (0 nothing newer, -1 no answer).
 */
package net.fennora.update;

import android.content.Context;

import org.json.JSONObject;

public class SoUpdatePresenter {
    private volatile UpdateManager.ResultListener listener;

    public void attach(UpdateManager.ResultListener listener) {
        this.listener = listener;
    }

    public void detach() {
        listener = null;
    }

    public void checkUpdate(Context context) {
        new UpdateChecker().checkUpdate(context, new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateResult(boolean updated, JSONObject result) {
                UpdateManager.ResultListener l = listener;
                if (l == null) {
                    return;
                }
                if (result != null) {
                    l.resultSuccess();
                } else {
                    l.resultFailure(updated ? 0 : -1);
                }
            }
        });
    }
}
