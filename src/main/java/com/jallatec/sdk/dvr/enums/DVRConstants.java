/*
 * Defines the integer codes for DVR settings, statuses and commands as enums nested in an
 * interface, which makes them public and static. Each enum stores one code per constant in mValue.
 * Each also offers valueOf(int), which scans values() and returns the constant with that code, or
 * null if none matches, so callers decoding a received code must handle null. The same constant
 * name can carry different codes in different enums, so a code must be decoded with the enum it
 * belongs to.
 */
package com.jallatec.sdk.dvr.enums;

public interface DVRConstants {

    /* DVR model type */
    enum DVRModel {
        /**
         * Codes 0 to 3 in declaration order; valueOf(4) returns null.
         */
        LONGHORN10(0), LONGHORN20(1), ROADROVER(2), INVO(3);

        /**
         * Read on every valueOf call; it is public and not final, so assigning it changes which
         * code a constant answers to.
         */
        public int mValue;

        private DVRModel(int value) {
            mValue = value;
        }

        /**
         * Overloads the implicit valueOf(String) by parameter type. The loop never breaks, so with
         * duplicate codes the last declared constant would win; the codes here are unique, so the
         * one match is returned. Example: valueOf(2) gives ROADROVER and valueOf(-1) gives null.
         */
        public static DVRModel valueOf(int value) {
            DVRModel mode = null;
            for (DVRModel value1 : DVRModel.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            // An unknown code yields null rather than an exception, unlike valueOf(String), which
            // throws IllegalArgumentException.
            return mode;
        }
    }

    /* DVR video record resolution type */
    enum DVRVideoRecordResolution {
        /**
         * Only 0 and 1 are defined; any other resolution code decodes to null.
         */
        P720(0), P1080(1);

        public int mValue;

        private DVRVideoRecordResolution(int value) {
            mValue = value;
        }

        public static DVRVideoRecordResolution valueOf(int value) {
            DVRVideoRecordResolution mode = null;
            for (DVRVideoRecordResolution value1 : DVRVideoRecordResolution.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR video record duration type */
    enum DVRVideoRecordDuration {
        /**
         * Codes start at 1, so valueOf(0) returns null and each code is one more than ordinal();
         * for example, THREE_MINUTE has ordinal 1 but code 2.
         */
        ONE_MINUTE(1), THREE_MINUTE(2), FIVE_MINUTE(3);

        public int mValue;

        private DVRVideoRecordDuration(int value) {
            mValue = value;
        }

        public static DVRVideoRecordDuration valueOf(int value) {
            DVRVideoRecordDuration mode = null;
            for (DVRVideoRecordDuration value1 : DVRVideoRecordDuration.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR g-sensor level type */
    enum DVRGSensorLevel {
        /**
         * OFF is code 0 and HIGH is 3.
         */
        OFF(0), LOW(1), MIDDLE(2), HIGH(3);

        public int mValue;

        private DVRGSensorLevel(int value) {
            mValue = value;
        }

        public static DVRGSensorLevel valueOf(int value) {
            DVRGSensorLevel mode = null;
            for (DVRGSensorLevel value1 : DVRGSensorLevel.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR video record type */
    enum DVRVideoRecType {
        /**
         * Codes 0 to 4; a code of 5 or more decodes to null.
         */
        NORMAL_REC_TYPE(0), EMERGENCY_REC_TYPE(1), REC_INITIALIZING(2), REC_PAUSE(3), NO_REC_TYPE(4);

        public int mValue;

        private DVRVideoRecType(int value) {
            mValue = value;
        }

        public static DVRVideoRecType valueOf(int value) {
            DVRVideoRecType mode = null;
            for (DVRVideoRecType value1 : DVRVideoRecType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR longhorn sdcard status type */
    enum LongHornSDCardStatus {
        /**
         * This set differs from SDCardStatus: CARD_FULL is 3 here but 2 there, and CARD_EXCEPTION
         * is 2 here but 5 there, so a card code must be decoded with the enum that matches its
         * source.
         */
        NO_CARD(0), CARD_INSERT(1), CARD_EXCEPTION(2), CARD_FULL(3), CARD_FULL_EMERGENCY_VIDEO(4), CARD_FULL_PHOTO(5), CARD_FULL_EMERGENCY_VIDEO_AND_PHOTO(6), CARD_PROTECT(7);

        public int mValue;

        private LongHornSDCardStatus(int value) {
            mValue = value;
        }

        public static LongHornSDCardStatus valueOf(int value) {
            LongHornSDCardStatus mode = null;
            for (LongHornSDCardStatus value1 : LongHornSDCardStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR sdcard status type */
    enum SDCardStatus {
        /**
         * Codes 0 to 6; CARD_NOT_FORMAT at 6 has no LongHornSDCardStatus counterpart, while
         * CARD_PROTECT at 7 exists only there.
         */
        NO_CARD(0), CARD_NORMAL(1), CARD_FULL(2), CARD_FULL_EMERGENCY_VIDEO(3), CARD_FULL_PHOTO(4), CARD_EXCEPTION(5), CARD_NOT_FORMAT(6);

        public int mValue;

        private SDCardStatus(int value) {
            mValue = value;
        }

        public static SDCardStatus valueOf(int value) {
            SDCardStatus mode = null;
            for (SDCardStatus value1 : SDCardStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR sdcard format status type */
    enum SDCardFormatStatus {
        /**
         * Code 0 means still processing and the outcomes follow, so 1 means success and 2 means
         * failure.
         */
        CARD_FORMAT_PROCESSING(0), CARD_FORMAT_SUCCESS(1), CARD_FORMAT_FAIL(2);

        public int mValue;

        private SDCardFormatStatus(int value) {
            mValue = value;
        }

        public static SDCardFormatStatus valueOf(int value) {
            SDCardFormatStatus mode = null;
            for (SDCardFormatStatus value1 : SDCardFormatStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR restore factory status type */
    enum RestoreFactoryStatus {
        /**
         * Same code layout as SDCardFormatStatus: 0 for in progress, 1 for success and 2 for
         * failure.
         */
        RESTORE_FACTORY_PROCESSING(0), RESTORE_FACTORY_SUCCESS(1), RESTORE_FACTORY_FAIL(2);

        public int mValue;

        private RestoreFactoryStatus(int value) {
            mValue = value;
        }

        public static RestoreFactoryStatus valueOf(int value) {
            RestoreFactoryStatus mode = null;
            for (RestoreFactoryStatus value1 : RestoreFactoryStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR update status type */
    enum UpdateStatus {
        /**
         * Success is 1; codes 2 to 5 give the failure reason and 6 marks no response, so any code
         * other than 0 or 1 is not a success.
         */
        UPDATE_PROCESSING(0), UPDATE_SUCCESS(1), UPDATE_FAIL_NO_SDCARD(2), UPDATE_FAIL_NO_FILE(3), UPDATE_FAIL_FILE_ERROR(4), UPDATE_FAIL_OTHER(5), UPDATE_NO_RESPONSE(6);

        public int mValue;

        private UpdateStatus(int value) {
            mValue = value;
        }

        public static UpdateStatus valueOf(int value) {
            UpdateStatus mode = null;
            for (UpdateStatus value1 : UpdateStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR play status type */
    enum PlayStatus {
        /**
         * NO_RESPONSE is 3 here, 3 in DVRFileMoveStatus and 2 in DVRFileDelStatus, so the bare
         * code cannot be compared across these enums.
         */
        PLAY_END(0), PLAYING(1), PAUSED(2), NO_RESPONSE(3);

        public int mValue;

        private PlayStatus(int value) {
            mValue = value;
        }

        public static PlayStatus valueOf(int value) {
            PlayStatus mode = null;
            for (PlayStatus value1 : PlayStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR play file status type */
    enum PlayFileStatus {
        /**
         * Codes 0 to 2, with FILE_BAD at 0.
         */
        FILE_BAD(0), FILE_LOCKED(1), FILE_UNLOCKED(2);

        public int mValue;

        private PlayFileStatus(int value) {
            mValue = value;
        }

        public static PlayFileStatus valueOf(int value) {
            PlayFileStatus mode = null;
            for (PlayFileStatus value1 : PlayFileStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR play file type */
    enum PlayFileType {
        /**
         * Photo types take codes 0 and 1 and video types take 2 and 3; DVRFileType numbers these
         * differently, with emergency video at 0 and photo at 2.
         */
        FILE_SNAP_PHOTO(0), FILE_PHOTO(1), FILE_EMERGENCY_VIDEO(2), FILE_VIDEO(3);

        public int mValue;

        private PlayFileType(int value) {
            mValue = value;
        }

        public static PlayFileType valueOf(int value) {
            PlayFileType mode = null;
            for (PlayFileType value1 : PlayFileType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file move status type */
    enum DVRFileMoveStatus {
        /**
         * Here success is 0, unlike the status enums above, where 0 means still processing.
         */
        MOVE_FILE_SUCCESS(0), MOVE_FILE_FAILED(1), MOVE_FILE_NO_SPACE(2), NO_RESPONSE(3);

        public int mValue;

        private DVRFileMoveStatus(int value) {
            mValue = value;
        }

        public static DVRFileMoveStatus valueOf(int value) {
            DVRFileMoveStatus mode = null;
            for (DVRFileMoveStatus value1 : DVRFileMoveStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file delete status type */
    enum DVRFileDelStatus {
        /**
         * NO_RESPONSE is 2 here, not 3 as in DVRFileMoveStatus.
         */
        DEL_FILE_SUCCESS(0), DEL_FILE_FAILED(1), NO_RESPONSE(2);

        public int mValue;

        private DVRFileDelStatus(int value) {
            mValue = value;
        }

        public static DVRFileDelStatus valueOf(int value) {
            DVRFileDelStatus mode = null;
            for (DVRFileDelStatus value1 : DVRFileDelStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    enum ReSendNeeded {
        /**
         * Code 0 means a resend is needed, 1 means none is needed, and 2 marks a missing data
         * response.
         */
        IS_NEED_RESEND(0), NO_NEED_RESEND(1), NO_DATA_RESPONSE(2);

        public int mValue;

        private ReSendNeeded(int value) {
            mValue = value;
        }

        public static ReSendNeeded valueOf(int value) {
            ReSendNeeded mode = null;
            for (ReSendNeeded value1 : ReSendNeeded.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR snap status type */
    enum DVRSnapStatus {
        /**
         * Success is 0 and SNAP_NO_REQUEST is 2.
         */
        SNAP_SUCCESS(0), SNAP_FAILED(1), SNAP_NO_REQUEST(2);

        public int mValue;

        private DVRSnapStatus(int value) {
            mValue = value;
        }

        public static DVRSnapStatus valueOf(int value) {
            DVRSnapStatus mode = null;
            for (DVRSnapStatus value1 : DVRSnapStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file status type */
    enum DVRFileStatus {
        /**
         * NO_FILE is 0, followed by unselected and selected files at 1 and 2.
         */
        NO_FILE(0), FILE_NOT_SELECTED(1), FILE_SELECTED(2);

        public int mValue;

        private DVRFileStatus(int value) {
            mValue = value;
        }

        public static DVRFileStatus valueOf(int value) {
            DVRFileStatus mode = null;
            for (DVRFileStatus value1 : DVRFileStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR status type */
    enum DVRStatus {
        /**
         * Only 0 and 1 are defined; a null from valueOf must be handled apart from
         * DVR_STATUS_EXCEPTION.
         */
        DVR_STATUS_NORMAL(0), DVR_STATUS_EXCEPTION(1);

        public int mValue;

        private DVRStatus(int value) {
            mValue = value;
        }

        public static DVRStatus valueOf(int value) {
            DVRStatus mode = null;
            for (DVRStatus value1 : DVRStatus.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR mode type */
    enum DVRModeType {
        /**
         * Contiguous codes 0 to 6 in declaration order; valueOf(7) returns null.
         */
        NORMAL_VIDEO_REC_MODE(0),
        EMERGENCY_VIDEO_REC_MODE(1),
        PHOTO_TAKE_MODE(2),
        SETTING_MODE(3),
        EDITOR_MODE(4),
        EDITOR_CANCEL_MODE(5),
        PAUSEVIDEO_REC_MODE(6);

        public int mValue;

        private DVRModeType(int value) {
            mValue = value;
        }

        public static DVRModeType valueOf(int value) {
            DVRModeType mode = null;
            for (DVRModeType value1 : DVRModeType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR photo type */
    enum DVRPhotoType {
        /**
         * CAPTURE_TYPE is 0 and SNAP_TYPE is 1.
         */
        CAPTURE_TYPE(0), SNAP_TYPE(1);

        public int mValue;

        private DVRPhotoType(int value) {
            mValue = value;
        }

        public static DVRPhotoType valueOf(int value) {
            DVRPhotoType mode = null;
            for (DVRPhotoType value1 : DVRPhotoType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file type */
    enum DVRFileType {
        /**
         * Codes 0 to 4, with OTHER_TYPE at 4; the numbering differs from PlayFileType, so a file
         * type code must be decoded with the enum it came from.
         */
        EMERGENCY_VIDEO_FILE_TYPE(0),
        NORMAL_VIDEO_FILE_TYPE(1),
        PHOTO_FILE_TYPE(2),
        NORMAL_FILE_TYPE(3),
        OTHER_TYPE(4);

        public int mValue;

        private DVRFileType(int value) {
            mValue = value;
        }

        public static DVRFileType valueOf(int value) {
            DVRFileType mode = null;
            for (DVRFileType value1 : DVRFileType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file direction type */
    enum DVRFileDirection {
        /**
         * Codes are not in declaration order: ITEM_LEFT and ITEM_RIGHT are 4 and 5 while the page
         * moves are 2 and 3, so ordinal() cannot stand in for mValue. Example: valueOf(2) scans
         * past ITEM_LEFT and ITEM_RIGHT and returns PAGE_UP.
         */
        ITEM_FORWARD(0), ITEM_BACKWARD(1), ITEM_LEFT(4), ITEM_RIGHT(5), PAGE_UP(2), PAGE_DOWN(3);

        public int mValue;

        private DVRFileDirection(int value) {
            mValue = value;
        }

        public static DVRFileDirection valueOf(int value) {
            DVRFileDirection mode = null;
            for (DVRFileDirection value1 : DVRFileDirection.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file selected type */
    enum DVRFileSelectedType {
        /**
         * Single-item selection is 0, ALL_ITEMS_SELECT is 1 and ALL_ITEM_UNSELECT is 2.
         */
        ONE_ITEM_SELECT(0), ALL_ITEMS_SELECT(1), ALL_ITEM_UNSELECT(2);

        public int mValue;

        private DVRFileSelectedType(int value) {
            mValue = value;
        }

        public static DVRFileSelectedType valueOf(int value) {
            DVRFileSelectedType mode = null;
            for (DVRFileSelectedType value1 : DVRFileSelectedType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file delete type */
    enum DVRFileDeleteType {
        /**
         * Only single-item deletion (0) and all-items deletion (1) are defined.
         */
        ONE_ITEM_DEL(0), ALL_ITEMS_DEL(1);

        public int mValue;

        private DVRFileDeleteType(int value) {
            mValue = value;
        }

        public static DVRFileDeleteType valueOf(int value) {
            DVRFileDeleteType mode = null;
            for (DVRFileDeleteType value1 : DVRFileDeleteType.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

    /* DVR file property */
    enum DVRFileProperty {
        /**
         * Codes 0 to 3: emergency and normal are 0 and 1, lock and unlock are 2 and 3.
         */
        EMERGENCY_PROP(0), NORMAL_PROP(1), LOCK_PROP(2), UNLOCK_PROP(3);

        public int mValue;

        private DVRFileProperty(int value) {
            mValue = value;
        }

        /**
         * Any code outside 0 to 3 returns null.
         */
        public static DVRFileProperty valueOf(int value) {
            DVRFileProperty mode = null;
            for (DVRFileProperty value1 : DVRFileProperty.values()) {
                if (value1.mValue == value) {
                    mode = value1;
                }
            }
            return mode;
        }
    }

}
