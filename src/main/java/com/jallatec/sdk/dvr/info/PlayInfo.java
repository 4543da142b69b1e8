/*
 * Snapshot of playback state in file-play mode. File type, file status and play status are each
 * held twice, as raw numbers (mFileType, mFileStatus, mPlayStatus) and as enums (mPlayFileType,
 * mPlayFileStatus, mPlayStatus2); nothing in this class keeps the two forms in step, so whoever
 * fills the object must set the pair it needs.
 */
package com.jallatec.sdk.dvr.info;

import com.jallatec.sdk.dvr.enums.DVRConstants;
import com.jallatec.sdk.dvr.enums.DVRInfoMode;

public class PlayInfo extends BaseModeInfo {
    public byte mFileType;
    public byte mFileStatus;
    public int mPlayStatus;
    public int mCurrentFileIndex;
    public int mTotalFileNum;
    public DVRConstants.PlayFileType mPlayFileType;
    public DVRConstants.PlayFileStatus mPlayFileStatus;
    public DVRConstants.PlayStatus mPlayStatus2;
    public boolean isFirstItem;
    public boolean isLastItem;
    public int mPlayingTime;
    public int mFileLength;

    public PlayInfo() {
        super(DVRInfoMode.FILE_PLAY_MODE);
    }

    @Override
    public String toString() {
        // Output spans two lines: the raw codes and indices first, then the enum play status, the
        // list-boundary flags and the time values; the file type and file status enums are not
        // printed.
        StringBuilder infoStr = new StringBuilder();
        infoStr.append("PlayInfo{");
        infoStr.append("mPlayStatus=").append(mPlayStatus);
        infoStr.append("  mFileStatus=").append(mFileStatus);
        infoStr.append("  mFileType=").append(mFileType);
        infoStr.append("  mCurrentFileIndex=").append(mCurrentFileIndex);
        infoStr.append("  mTotalFileNum=").append(mTotalFileNum);
        infoStr.append("\n");
        infoStr.append("mPlayStatus2=").append(mPlayStatus2);
        infoStr.append("  isFirstItem=").append(isFirstItem);
        infoStr.append("  isLastItem=").append(isLastItem);
        infoStr.append("  mPlayingTime=").append(mPlayingTime);
        infoStr.append("  mFileLength=").append(mFileLength);
        infoStr.append("}");
        return infoStr.toString();
    }
}
