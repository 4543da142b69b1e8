/*
 * Describes the file browser's position: the category, held both as an enum and as a raw int, the
 * current file and page indices, the page count and an item count, always tagged with file-explore
 * mode.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRConstants;
import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class FileExploreInfo extends BaseModeInfo {
    public DVRConstants.DVRFileType mCategoryType;
    public int mCategory;
    public int mTotalPages;
    public int mCurrentFileIndex;
    public int mCurrentPageIndex;
    public int mCount;

    public FileExploreInfo() {
        super(DVRInfoMode.FILE_EXPLORE_MODE);
    }

    @Override
    public String toString() {
        // mCategoryType and mCount are not part of this debug string.
        StringBuilder infoStr = new StringBuilder();
        infoStr.append("FileExploreInfo{");
        infoStr.append("mCategory=").append(mCategory);
        infoStr.append("  mCurrentFileIndex=").append(mCurrentFileIndex);
        infoStr.append("  mCurrentPageIndex=").append(mCurrentPageIndex);
        infoStr.append("  mTotalPages=").append(mTotalPages);
        infoStr.append("}");
        return infoStr.toString();
    }
}
