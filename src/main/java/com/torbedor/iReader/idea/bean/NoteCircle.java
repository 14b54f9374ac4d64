/*
 * Parcelable bean of five string fields with getters and setters, where the underscore fields are
 * exposed through camel-case accessors. Parcelling writes the five strings in a fixed order, and
 * the Parcel constructor reads them back in that same order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteCircle implements Parcelable {
    private String image;

    private String circle_type;

    private String circle_desc;

    private String circle_name;

    private String circle_code;

    public NoteCircle() {
    }

    /**
     * The read order image, type, desc, name, code must match writeToParcel exactly. Since all
     * five are strings, a mismatch would not fail; it would put values in the wrong fields.
     */
    protected NoteCircle(Parcel in) {
        image = in.readString();
        circle_type = in.readString();
        circle_desc = in.readString();
        circle_name = in.readString();
        circle_code = in.readString();
    }

    /**
     * Android rebuilds instances from a parcel through this static CREATOR.
     */
    public static final Creator<NoteCircle> CREATOR = new NoteCircleCreator();

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCircleType() {
        return circle_type;
    }

    public void setCircleType(String circle_type) {
        this.circle_type = circle_type;
    }

    public String getCircleDesc() {
        return circle_desc;
    }

    public void setCircleDesc(String circle_desc) {
        this.circle_desc = circle_desc;
    }

    public String getCircleName() {
        return circle_name;
    }

    public void setCircleName(String circle_name) {
        this.circle_name = circle_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCircleCode() {
        return circle_code;
    }

    public void setCircleCode(String circle_code) {
        this.circle_code = circle_code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(circle_type);
        dest.writeString(circle_desc);
        dest.writeString(circle_name);
        dest.writeString(circle_code);
    }
}
