/*
 * Exposes one shared proxy whose methods forward AI smart statuses, voice text, voice statuses,
 * smart results and callback registration or removal to the inherited mInterface. Most calls first
 * drop a null or empty argument. Every call acts only when the inherited isAvailableUseSvr()
 * returns true and otherwise does nothing. A RemoteException from the remote side is printed and
 * swallowed, so callers get no sign that a message was lost.
 */
package com.beltenor.serversdk.interactive.ai;

import android.os.RemoteException;
import android.text.TextUtils;

import com.beltenor.serversdk.base.BaseProxy;

/**
 * Description: ai management
 */
@Deprecated
public class DoubleAIManagerProxy extends BaseProxy<IDouAiManager> {

    public static final String TAG = "Double-AIProxy";

    public static DoubleAIManagerProxy mInstance;

    /**
     * Every call takes the class lock, so concurrent first callers create just one instance, and
     * every later call returns that same instance.
     */
    public static DoubleAIManagerProxy getInstance() {
        synchronized (DoubleAIManagerProxy.class) {
            if (mInstance == null) {
                mInstance = new DoubleAIManagerProxy();
            }
            return mInstance;
        }
    }

    @Override
    public String getServerName() {
        return "com.beltenor.double.AI_SERVICE";
    }

    @Deprecated
    public void sendSmartStatus(int aiStatus) {
        if (isAvailableUseSvr()) {
            try {
                mInterface.sendAiSmartStatus(aiStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void sendVoiceResult(String voice) {
        // TextUtils.isEmpty drops both null and "". By contrast, sendVoiceStatus(String) drops
        // only null and still forwards an empty string.
        if (TextUtils.isEmpty(voice)) {
            return;
        }

        if (isAvailableUseSvr()) {
            try {
                mInterface.sendAiVoiceResult(voice);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void registerAiSmartCallback(IDouAiSmartCallback callback) {
        // A null callback is dropped here, so this path never sends a null callback to the remote.
        if (null == callback) {
            return;
        }

        if (isAvailableUseSvr()) {
            try {
                mInterface.registerAiSmartCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void sendVoiceStatus(CaAiVoiceStatus voiceStatus) {
        if (null == voiceStatus) return;

        voiceStatus.toString();

        if (isAvailableUseSvr()) {
            try {
                mInterface.sendAiVoiceStatus(voiceStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void sendSmartResult(CaAiSmartResult result) {
        result.toString();
        if (isAvailableUseSvr()) {
            try {
                mInterface.sendAISmartResult(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void unRegisterAiSmartCallback(final IDouAiSmartCallback callback) {
        if (null == callback) {
            return;
        }

        if (isAvailableUseSvr()) {
            try {
                mInterface.unRegisterAiSmartCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public void sendVoiceStatus(String status) {
        if (null == status) {
            return;
        }

        if (isAvailableUseSvr()) {
            try {
                mInterface.sendVoiceStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
