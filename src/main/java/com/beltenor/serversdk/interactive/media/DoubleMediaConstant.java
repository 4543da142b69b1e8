/*
 * Lists int codes for media sources plus a time sentinel. FM and AM bands take 1 to 5, local, USB
 * and Bluetooth music take 16, 18 and 20, and other takes 23. The network codes are derived from
 * other, so network radio is 23 + 1 = 24 and network music is 23 + 2 = 25.
 */
package com.beltenor.serversdk.interactive.media;

/**
 * 媒体信息
 *
 */
public class DoubleMediaConstant {

    // ====== 媒体角色(数据源) 职责: 提供媒体数据源与信息 ======= //
    /**
     * 无数据
     */
    public static final int MEDIA_SOURCE_NONE = 0;
    /**
     * FM1
     */
    public static final int MEDIA_SOURCE_FM1 = 1;
    /**
     * FM2
     */
    public static final int MEDIA_SOURCE_FM2 = 2;
    /**
     * FM3
     */
    public static final int MEDIA_SOURCE_FM3 = 3;
    /**
     * AM1
     */
    public static final int MEDIA_SOURCE_AM1 = 4;
    /**
     * AM2
     */
    public static final int MEDIA_SOURCE_AM2 = 5;
    /**
     * 本地音乐
     */
    public static final int MEDIA_SOURCE_LOCAL_MUSIC = 16;
    /**
     * USB音乐
     */
    public static final int MEDIA_SOURCE_USB_MUSIC = 18;
    /**
     * 蓝牙音乐
     */
    public static final int MEDIA_SOURCE_BLUETOOTH_MUSIC = 20;
    /**
     * 其它数据源
     */
    public static final int MEDIA_SOURCE_OTHER = 23;
    /**
     * 网络电台
     */
    public static final int MEDIA_SOURCE_NET_RADIO = MEDIA_SOURCE_OTHER + 1; // 网络电台
    /**
     * 网络节目
     */
    public static final int MEDIA_SOURCE_NET_PROGRAM = MEDIA_SOURCE_OTHER + 1; // 网络节目
    /**
     * 网络音乐
     */
    public static final int MEDIA_SOURCE_NET_MUSIC = MEDIA_SOURCE_OTHER + 2; // 网络音乐

    /**
     * Negative, so it cannot collide with any non-negative time value.
     */
    public static final int MEDIA_TIME_NONE = -1; // 时间无效
}
