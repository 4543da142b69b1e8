/*
 * Holds one AI message (animation id and type, text, an options flag with two option labels, a
 * result index, a display-time limit and an icon id) as public mutable fields, and carries it
 * across processes as a Parcelable. writeToParcel and the Parcel constructor move the nine fields
 * in one fixed order. CREATOR rebuilds instances from that stream, as IDouAiManager.Stub does when
 * it unpacks a smart result. toString renders the same fields as a JSON object.
 */
package com.beltenor.serversdk.interactive.ai;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: AI message entity
 */
@Deprecated
public class CaAiSmartResult implements Parcelable {

    /**
     * AI animation id
     */
    public int animID;

    /**
     * Text content carried with the message
     */
    public String content = "";

    /**
     * Whether to display the selection option
     */
    public int hasOptions;

    /**
     * Option 1 text
     */
    public String optionTxt1 = "";

    /**
     * Option 2 text
     */
    public String optionTxt2 = "";

    /**
     * Index of the result
     */
    public int index;

    /**
     * Animation type
     */
    public int animType;

    /**
     * the maximum display time
     */
    public int maxDisplayTime;

    /**
     * icon id
     */
    public int iconId;

    public CaAiSmartResult() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field on one side alone shifts every later read. A string written as null comes
     * back null, replacing the empty-string default.
     */
    public CaAiSmartResult(Parcel in) {
        this.animID = in.readInt();
        this.content = in.readString();
        this.hasOptions = in.readInt();
        this.optionTxt1 = in.readString();
        this.optionTxt2 = in.readString();
        this.index = in.readInt();
        this.animType = in.readInt();
        this.maxDisplayTime = in.readInt();
        this.iconId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The hasOptions value goes under the JSON key "options", not its field name. If
        // JSONObject.put throws, the stack trace is printed and Object's default identity string
        // is returned instead.
        try {
            JSONObject json = new JSONObject();
            json.put("animID", animID);
            json.put("content", content);
            json.put("options", hasOptions);
            json.put("optionTxt1", optionTxt1);
            json.put("optionTxt2", optionTxt2);
            json.put("index", index);
            json.put("animType", animType);
            json.put("maxDisplayTime", maxDisplayTime);
            json.put("iconId", iconId);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back; flags are ignored.
        dest.writeInt(this.animID);
        dest.writeString(this.content);
        dest.writeInt(this.hasOptions);
        dest.writeString(this.optionTxt1);
        dest.writeString(this.optionTxt2);
        dest.writeInt(this.index);
        dest.writeInt(this.animType);
        dest.writeInt(this.maxDisplayTime);
        dest.writeInt(this.iconId);
    }

    public static final Creator<CaAiSmartResult> CREATOR = new Creator<CaAiSmartResult>() {
        @Override
        public CaAiSmartResult createFromParcel(Parcel source) {
            return new CaAiSmartResult(source);
        }

        @Override
        public CaAiSmartResult[] newArray(int size) {
            return new CaAiSmartResult[size];
        }
    };
}
