/*
 * Holds two strings read by Gson and lets them travel inside an Android Parcel. writeToParcel
 * writes content and then attributionText. CREATOR.createFromParcel builds a new instance and
 * reads the two back in that order, so a new field must go in the same place in both.
 */
package com.torrolin.Models.SelfHelpModels.ProceduresModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "do I need this test" section of a procedure: its text and the attribution for it.
 */
public class DoINeedThisTest implements Parcelable {

    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("attribution_text")
    @Expose
    private String attributionText;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttributionText() {
        return attributionText;
    }

    public void setAttributionText(String attributionText) {
        this.attributionText = attributionText;
    }

    /**
     * createFromParcel must read the same fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null string is read back as null.
        dest.writeValue(content);
        dest.writeValue(attributionText);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object, so
     * the name must stay.
     */
    public static final Creator<DoINeedThisTest> CREATOR = new Creator<DoINeedThisTest>() {
        @SuppressWarnings({"unchecked"})
        public DoINeedThisTest createFromParcel(Parcel in) {
            DoINeedThisTest instance = new DoINeedThisTest();
            instance.content = ((String) in.readValue((String.class.getClassLoader())));
            instance.attributionText = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public DoINeedThisTest[] newArray(int size) {
            return (new DoINeedThisTest[size]);
        }

    };
}
