/*
 * Groups integer codes for the tbox service into nested interfaces: property ids, command tags,
 * event ids and remote job types. The same number appears in several groups; for example, 1 is
 * both WAN_INFO_QUERY and FOUR_G_REPORT_EXCEPTION. A code therefore only has a meaning together
 * with the group it was taken from.
 */
package com.beltenor.serversdk.tbox.constant;

public interface TboxServiceConstant {

    /**
     * Property ids run from 1 to 7 with no gaps.
     */
    interface PropertyId {
        int WAN_INFO_QUERY = 1;
        int ALL_NET_INFO_STATUS = 2;
        /**
         * imei
         */
        int IMEI = 3;
        /**
         * 版本
         */
        int VERSIONS_INFO = 4;
        /**
         * BOXID
         */
        int BOX_ID = 5;
        /**
         * 是否运行
         */
        int FOUR_G_RUNNING_STATUS = 6;
        int FOUR_G_NET_CONNECT_STATS = 7;


    }

    /**
     * Command tags are written in hex but cover the plain values 1 to 4.
     */
    interface CmdTag {

        int FOUR_G_CONF_APN = 0x01;//配置APN

        int FOUR_G_RESET_NET_CONF = 0x02;//重置4G的网络配置

        int FOUR_G_ENVIRONMENT_SET = 0x03;//环境配置

        int FOUR_G_RUN_RF_MODEL = 0x04;
    }

    /**
     * Event ids run from 1 to 5.
     */
    interface EventId {
        /**
         * 4G报警上报
         */
        int FOUR_G_REPORT_EXCEPTION = 1;

        /**
         * 4g环境同步
         */
        int FOUR_G_SYNC_ENVIRONMENT = 2;

        /**
         * 4G预警音通知
         */
        int FOUR_G_REPORT_PHONE_WARNING_TONE = 3;

        /**
         * ecall通话状态
         */
        int FOUR_G_REPORT_E_CALL_STATUS = 4;

        /**
         * 外放状态
         */
        int FOUR_G_REPORT_LOUDSPEAKER_STATUS = 5;


    }

    /**
     * Job types use each value from 0 to 15 exactly once; NAVIGATION holds 0 even though it is
     * declared after WIFI_SET, PHOTOGRAPH_UPLOAD and VIDEO360_UPLOAD.
     */
    interface RmtJobType {
        /**
         * wifi配置
         */
        int WIFI_SET = 1;

        /**
         * 拍照上传
         */
        int PHOTOGRAPH_UPLOAD = 2;

        /**
         * 全景视频上传
         */
        int VIDEO360_UPLOAD = 3;

        /**
         * 导航
         */
        int NAVIGATION = 0;

        int RESERVED_GET_ON_CAR = 4;

        /**
         * 上传HU日志
         */
        int UPLOAD_HU_LOG = 5;

        /**
         * 上传ECU文件
         */
        int UPLOAD_ECU_FILE = 6;

        int CLOUD_LVB = 7;

        int RMT_TR_TC = 8;

        /**
         * 代客泊车
         */
        int VALET_PARKING = 9;

        /**
         * 远程升级
         */
        int UPGRADE = 10;

        /**
         * 自定义语音
         */
        int SELF_DEFINE_VOICE = 11;

        /**
         * ADB设置
         */
        int ADB_SET = 12;

        /**
         * 拍照
         */
        int TAKE_PHOTO = 13;

        /**
         * 保留类型3
         */
        int RESERVED_TYPE3 = 14;

        /**
         * 保留类型4
         */
        int RESERVED_TYPE4 = 15;

    }

}
