/*
 * Holds one song's metadata and moves it between processes as an Android Parcelable. The Parcel
 * constructor and writeToParcel handle every field in the same order, and that shared order is the
 * wire format: the constructor must read exactly what writeToParcel wrote. Identity for equals and
 * hashCode rests on songId alone, so two objects with different names or covers but the same id
 * compare equal. Most string fields start as empty strings rather than null.
 */
package com.beltenor.serversdk.music;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {

    private long fileType;//文件类型

    private String songId = "";//音乐ID

    private String songName = "";//歌名、标题

    private String songCover = "";//音乐封面-缩略图

    private String songHDCover = "";//音乐封面-高清图

    private String songSquareCover = ""; // 音乐封面－高清图－1:1比例

    private String songRectCover = "";//音乐封面－高清图

    private String songRoundCover = ""; // 音乐封面－高清图

    private String songUrl = "";//音乐URL

    private String genre = "";//曲风分类
    
    private String type = "";//音乐格式
    
    /**
     * Kept as text with default "0" and parcelled with writeString, not as a number.
     */
    private String size = "0";//文件大小
    
    private long duration = 0;//音乐时长
    
    private String artist = "";//演唱者、表演艺人

    private String artistId = "";//歌手ID

    private String downloadUrl = "";//音乐下载Url

    private String site = "";//音乐来源

    private int favorites = 0;//音乐被收藏次数

    private int playCount = 0;//音乐播放次数

    private int trackNumber = 0;//当前音乐所在专辑编号

    private String language = "";//语言

    private String country = "";//国家、地区

    private String proxyCompany = "";//代理公司

    private String publishTime = "";//发行日期

    private String description = "";//描述

    private String versions = "";//版本

    private String composer = "";//作曲、作词

    private String title = "";//标题

    private boolean isPlaying = false;

    /**
     * May stay null: writeParcelable writes a null marker for it and readParcelable returns null
     * on the other side.
     */
    private Bitmap songCoverBitmap;

    private String pinyinInitial = "";

    public SongInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; inserting, removing or reordering
     * a field on one side only shifts every later read onto the wrong data.
     */
    public SongInfo(Parcel src) {
        fileType = src.readLong();
        songId = src.readString();
        songName = src.readString();
        songCover = src.readString();
        songHDCover = src.readString();
        songSquareCover = src.readString();
        songRectCover = src.readString();
        songRoundCover = src.readString();
        // The bitmap sits between songRoundCover and songUrl, matching its position in
        // writeToParcel; the Bitmap class loader is used to instantiate it.
        songCoverBitmap = src.readParcelable(Bitmap.class.getClassLoader());
        songUrl = src.readString();
        genre = src.readString();
        type = src.readString();
        size = src.readString();
        // duration must stay readLong here and writeLong in writeToParcel; changing one side's
        // width would misalign every field after it.
        duration = src.readLong();
        artist = src.readString();
        artistId = src.readString();
        downloadUrl = src.readString();
        site = src.readString();
        favorites = src.readInt();
        playCount = src.readInt();
        trackNumber = src.readInt();
        language = src.readString();
        country = src.readString();
        proxyCompany = src.readString();
        publishTime = src.readString();
        description = src.readString();
        versions = src.readString();
        composer = src.readString();
        title = src.readString();
        // Any non-zero byte counts as true; writeToParcel writes only 1 or 0.
        isPlaying = src.readByte() != 0;
        pinyinInitial = src.readString();
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild SongInfo objects and arrays
     * on the receiving side.
     */
    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel source) {
            return new SongInfo(source);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 flags no file descriptors among the marshalled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileType);
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(songCover);
        dest.writeString(songHDCover);
        dest.writeString(songSquareCover);
        dest.writeString(songRectCover);
        dest.writeString(songRoundCover);
        // flags are passed on unchanged to the bitmap's own writeToParcel.
        dest.writeParcelable(songCoverBitmap, flags);

        dest.writeString(songUrl);
        dest.writeString(genre);
        dest.writeString(type);
        dest.writeString(size);
        dest.writeLong(duration);
        dest.writeString(artist);
        dest.writeString(artistId);
        dest.writeString(downloadUrl);
        dest.writeString(site);
        dest.writeInt(favorites);
        dest.writeInt(playCount);
        dest.writeInt(trackNumber);
        dest.writeString(language);
        dest.writeString(country);
        dest.writeString(proxyCompany);
        dest.writeString(publishTime);
        dest.writeString(description);
        dest.writeString(versions);
        dest.writeString(composer);
        dest.writeString(title);
        // The boolean is encoded as 1 for true or 0 for false in one byte.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeString(pinyinInitial);
    }

    /**
     * Two objects are equal only if they have exactly the same runtime class and equal songId; a
     * subclass instance never equals a SongInfo, and every other field, including isPlaying, is
     * ignored. Example: two objects with songId "a1" but different songName are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        SongInfo other = (SongInfo) obj;
        if (songId.equals(other.songId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes songId only, matching equals; a null id hashes to 0.
        return songId != null ? songId.hashCode() : 0;
    }

    public long getFileType() {
        return fileType;
    }

    public void setFileType(long fileType) {
        this.fileType = fileType;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getSite() {
        return this.site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setSongCoverBitmap(Bitmap bitmap) {
        this.songCoverBitmap = bitmap;
    }

    public String getPinyinInitial() {
        return pinyinInitial;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }
}
