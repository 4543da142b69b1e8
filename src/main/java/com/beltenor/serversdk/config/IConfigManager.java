/*
 * Contract for configuration queries and init listeners, implemented by ConfigManager, which
 * answers null, -1 or false when its service is unavailable.
 */
package com.beltenor.serversdk.config;

public interface IConfigManager {

    /**
     * 获取AI服务的配置
     */
    byte[] getAIConfig();

    /**
     * 获取air配置
     */
    byte[] getAirConfig();

    /**
     * 获取应用的配置
     */
    byte[] getAppConfig();

    /**
     * 获取了车的配置
     */
    byte[] getCarConfig();

    int getCarId();

    int getCarType();

    String getCertid();

    String getIccid();

    byte[] getLaunchConfig();

    int getNaviType();

    int getSalesArea();

    byte[] getSettingConfig();

    int getTbox();

    String getTuid();

    byte[] getVehicleConfig();

    String getVin();

    int getVoiceType();

    boolean is3DAudio();

    boolean is4GConfig();

    boolean isAirClean();

    boolean isAuthentication();


    boolean isBlutoothKey();

    boolean isCallingVoice();

    boolean isDVR();

    /**
     * ConfigManager forwards both values to the service as given, with no check of its own.
     */
    boolean isFunctionConfig(int carId, int carType);

    boolean isHaveComfort();

    boolean isHavePM25();

    boolean isMobileData();

    boolean isOversea();

    boolean isShowOnline();

    boolean isTboxConfig();

    boolean isTencentNavi();

    boolean isTencentVoice();

    /**
     * In ConfigManager, null and repeated listeners are ignored, and a listener added while the
     * service is usable is notified at once.
     */
    void registerListener(ConfigManager.OnConfigListener listener);

    void unRegisterListener(ConfigManager.OnConfigListener listener);

}
