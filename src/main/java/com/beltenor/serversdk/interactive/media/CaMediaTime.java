/*
 * Carries a play position for one media id, the current time and the total time as ints, between
 * processes as a Parcelable, and toString gives a JSON view of the three fields.
 */
package com.beltenor.serversdk.interactive.media;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体时间
 *
 */
@Deprecated
public class CaMediaTime implements Parcelable {
	public int playingId;   // 媒体ID
	public int sourceCurTime;   // 媒体当前播放时间
	public int sourceTotalTime;   // 媒体时间总长

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Three ints in this order; the Parcel constructor must read them back in the same order.
		dest.writeInt(playingId);
		dest.writeInt(sourceCurTime);
		dest.writeInt(sourceTotalTime);
	}

	public CaMediaTime() {

	}
	public CaMediaTime(Parcel parcel) {
		playingId = parcel.readInt();
		sourceCurTime = parcel.readInt();
		sourceTotalTime = parcel.readInt();
	}
	public static final Creator<CaMediaTime> CREATOR = new Creator<CaMediaTime>() {
		@Override
		public CaMediaTime createFromParcel(Parcel parcel) {
			return new CaMediaTime(parcel);
		}
		@Override
		public CaMediaTime[] newArray(int i) {
			return new CaMediaTime[i];
		}
	};
	@Override
	public String toString() {
		// If a JSONException occurs, the result falls back to Object's toString.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("playingId", playingId);
			jsonObject.put("sourceCurTime", sourceCurTime);
			jsonObject.put("sourceTotalTime", sourceTotalTime);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toString();
	}
}
