/*
 * Carries an AI voice state (compare the AI_VOICE_* constants, 0 to 2) together with an animation
 * id and type across processes as a Parcelable. writeToParcel and the Parcel constructor move the
 * three ints in the same order, and CREATOR rebuilds instances when IDouAiManager.Stub unpacks a
 * voice status.
 */
package com.beltenor.serversdk.interactive.ai;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: AI voice entity
 */
@Deprecated
public class CaAiVoiceStatus implements Parcelable {

    /**
     * Voice status
     *
     * @see DoubleAIConstant#AI_VOICE_INIT_STATUS
     */
    public int voiceStatus;

    /**
     * Animation ID
     */
    public int animID;

    /**
     * Animation type
     */
    public int animType;

    public CaAiVoiceStatus() {
        super();
    }

    /**
     * Reads voiceStatus, animID and animType in write order; a mismatch would silently misassign
     * the ints.
     */
    public CaAiVoiceStatus(Parcel in) {
        this.voiceStatus = in.readInt();
        this.animID = in.readInt();
        this.animType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "{" +
                "voiceStatus=" + voiceStatus +
                ", animID=" + animID +
                ", animType=" + animType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.voiceStatus);
        dest.writeInt(this.animID);
        dest.writeInt(this.animType);
    }

    public static final Creator<CaAiVoiceStatus> CREATOR = new Creator<CaAiVoiceStatus>() {
        @Override
        public CaAiVoiceStatus createFromParcel(Parcel source) {
            return new CaAiVoiceStatus(source);
        }

        @Override
        public CaAiVoiceStatus[] newArray(int size) {
            return new CaAiVoiceStatus[size];
        }
    };
}
