/*
 * Looks up the mount path and the name of a storage volume chosen by one of the VOLUME_ constants
 * 1 to 5, covering two USB flash disks and three private volumes.
 */
package com.jallatec.sdk.policy;

public interface IStoragePolicy {

    /**
     * Get the mounted volume path.
     *
     * @param type The volume type, one of the VOLUME_* constants defined in this class.
     * @return The mounted path of the volume.
     */
    String getVolumeFullPath(@VolumeType int type);

    /**
     * Get the name of the volume.
     *
     * @param type The volume type, one of the VOLUME_* constants defined in this class.
     * @return The name of the volume.
     */
    String getVolumeName(@VolumeType int type);

    /** The volume types.*/
    int VOLUME_USB_FLASH_DISK_1 = 1;
    int VOLUME_USB_FLASH_DISK_2 = 2;
    int VOLUME_GKUI_PRIVATE_VR_RES = 3;
    int VOLUME_GKUI_PRIVATE_MAP = 4;
    int VOLUME_GKUI_PRIVATE_COMMON = 5;

    /**
     * Marks parameters that take a VOLUME_ constant; nothing stops an out-of-range int from being
     * passed.
     */
    @interface VolumeType{}

}
