/*
 * Holds the file-editor state: whether editing is on, the selection flags, a status per file slot,
 * and the last delete and move outcomes, always tagged with file-editor mode.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRConstants;
import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class EditFileModeInfo extends BaseModeInfo {

    public boolean isEditMode;
    public boolean isFileSelected;
    public boolean isAllFileSelected;
    /**
     * Fixed at six slots; every entry starts null until the code that fills this object sets it.
     */
    public DVRConstants.DVRFileStatus[] fileStatus = new DVRConstants.DVRFileStatus[6];

    public DVRConstants.DVRFileDelStatus delFileStatus;
    public DVRConstants.DVRFileMoveStatus moveStatus;

    public EditFileModeInfo() {
        super(DVRInfoMode.FILE_EDITOR_MODE);
    }

    @Override
    public String toString() {
        // Only the edit and single-selection flags are printed; isAllFileSelected, the status
        // array and the delete and move states are left out.
        StringBuilder infoStr = new StringBuilder();
        infoStr.append("EditFileModeInfo{");
        infoStr.append("isEditMode=").append(isEditMode);
        infoStr.append("  isFileSelected=").append(isFileSelected);
        infoStr.append("}");
        return infoStr.toString();
    }
}
