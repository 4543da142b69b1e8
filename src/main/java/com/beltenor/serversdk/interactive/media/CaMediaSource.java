/*
 * Describes the media now playing: an id, a source type code from DoubleMediaConstant, and song,
 * singer and program text fields. It travels between processes as a Parcelable. writeToParcel and
 * the Parcel constructor handle the five fields in the same order, and IDouMediaManager.Stub uses
 * CREATOR to rebuild an instance from a received parcel. toString renders the fields as a JSON
 * object.
 */
package com.beltenor.serversdk.interactive.media;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体来源
 *
 */
@Deprecated
public class CaMediaSource implements Parcelable {
    public int playingId;   // 媒体ID
    public int sourceType;   // 媒体类型
    /**
     * sourceType 为以下时
     * 本地音乐 {@link DoubleMediaConstant#MEDIA_SOURCE_LOCAL_MUSIC}
     * USB音乐 {@link DoubleMediaConstant#MEDIA_SOURCE_USB_MUSIC}
     * 蓝牙音乐 {@link DoubleMediaConstant#MEDIA_SOURCE_BLUETOOTH_MUSIC}
     * 网络音乐 {@link DoubleMediaConstant#MEDIA_SOURCE_NET_MUSIC}
     */
    public String songName = "";     // 歌名
    public String singerName = "";   // 歌手
    /**
     * sourceType 为以下时
     * 网络电台 {@link DoubleMediaConstant#MEDIA_SOURCE_NET_RADIO}
     * 网络节目 {@link DoubleMediaConstant#MEDIA_SOURCE_NET_PROGRAM}
     * 其它 {@link DoubleMediaConstant#MEDIA_SOURCE_OTHER}
     */
    public String programName = ""; // 节目名称
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, int, string, string, string; the Parcel constructor must read them in
        // this same order, or values land in the wrong fields.
        dest.writeInt(playingId);
        dest.writeInt(sourceType);
        dest.writeString(songName);
        dest.writeString(singerName);
        dest.writeString(programName);
    }

    public CaMediaSource() {

    }
    public CaMediaSource(Parcel parcel) {
        playingId = parcel.readInt();
        sourceType = parcel.readInt();
        // A string written as null comes back null, which replaces the empty-string default set at
        // the declaration.
        songName = parcel.readString();
        singerName = parcel.readString();
        programName = parcel.readString();
    }
    public static final Creator<CaMediaSource> CREATOR = new Creator<CaMediaSource>() {
        @Override
        public CaMediaSource createFromParcel(Parcel parcel) {
            return new CaMediaSource(parcel);
        }
        @Override
        public CaMediaSource[] newArray(int i) {
            return new CaMediaSource[i];
        }
    };
    @Override
    public String toString() {
        // If any put throws JSONException, the trace is printed and the result falls back to
        // Object's toString.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playingId", playingId);
            jsonObject.put("sourceType", sourceType);
            jsonObject.put("songName", songName);
            jsonObject.put("singerName", singerName);
            jsonObject.put("programName", programName);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
