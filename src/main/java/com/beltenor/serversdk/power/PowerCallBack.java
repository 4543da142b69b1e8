package com.beltenor.serversdk.power;

/**
 * 电源状态变化的监听回调 (PowerProxy calls it on the main looper with the power service's events)
 */
public interface PowerCallBack {
    /**
     * ACC状态变化
     *
     * @param accState ACC状态
     */
    void onACCStateChange(int accState);

    /**
     * 服务请求执行关键任务
     */
    void onEssentialTaskReq();

    /**
     * 工作状态变化
     *
     * @param powerState 工作状态
     */
    void onPowerStateChanage(int powerState);

    /**
     * 屏幕信号变化
     */
    void onScreenSignalChange(int nSignal, int nSingalParam);

    /**
     * 即将休眠
     */
    void onSleeping();
}
