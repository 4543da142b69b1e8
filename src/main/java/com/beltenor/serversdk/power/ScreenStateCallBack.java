package com.beltenor.serversdk.power;

/**
 * 屏幕状态变化的监听回调
 */
public interface ScreenStateCallBack {
    /**
     * 白屏状态变化
     *
     * @param screenState 白屏状态
     */
    void onWelScreenStateChange(int screenState);
}
