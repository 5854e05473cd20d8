/*
 * Carries a station's id and name between Android screens as a Parcelable; CREATOR rebuilds it
 * from a Parcel, while the no-argument constructor leaves both public fields null until they are
 * assigned.
 */
package com.raldetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车站：编号与名称（作为 Parcelable 在车票查询页面之间传递）
 */
public class Station implements Parcelable {

    public String id;
    public String name;

    public Station() {
    }

    /**
     * Reads id then name, the same order writeToParcel writes them; changing one order without the
     * other would swap the two values.
     */
    protected Station(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
}
