/*
 * Transaction record made Parcelable so it can travel in Intents and Bundles. writeToParcel and
 * the Parcel constructor must keep the same field order: time, type, amount, balance. Changing one
 * without the other misreads the values.
 */
package com.raldetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易记录：时间、类型、金额、余额
 */
public class Record implements Parcelable {

    public String time;
    public String type;
    public double amount;
    public double balance;

    /**
     * No-argument constructor for building a record field by field.
     */
    public Record() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them.
     */
    protected Record(Parcel in) {
        time = in.readString();
        type = in.readString();
        amount = in.readDouble();
        balance = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(type);
        dest.writeDouble(amount);
        dest.writeDouble(balance);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds no file descriptors.
        return 0;
    }

    /**
     * The static CREATOR is what Android uses to rebuild records and arrays of records from a
     * Parcel.
     */
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
