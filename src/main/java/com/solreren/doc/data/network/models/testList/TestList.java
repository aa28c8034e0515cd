package com.solreren.doc.data.network.models.testList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bookable test. is_outside_lab 1 means the test goes to another lab (lab_id), which adds
 * outside_lab_charge once per lab. is_selected is not sent: the search screen marks the tests
 * picked there. Selected tests are also posted on the EventBus for the booking screens.
 */
public class TestList implements Parcelable {
    public int id;
    public String name;
    public String rate;
    public String type;
    public Integer is_outside_lab;
    public Float outside_lab_charge;
    public Integer lab_id;
    public transient boolean is_selected;

    public TestList() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TestList(Parcel in) {
        id = in.readInt();
        name = in.readString();
        rate = in.readString();
        type = in.readString();
        is_outside_lab = (Integer) in.readValue(Integer.class.getClassLoader());
        outside_lab_charge = (Float) in.readValue(Float.class.getClassLoader());
        lab_id = (Integer) in.readValue(Integer.class.getClassLoader());
        is_selected = in.readInt() == 1;
    }

    public Integer is_outside_lab() {
        return is_outside_lab;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(rate);
        dest.writeString(type);
        dest.writeValue(is_outside_lab);
        dest.writeValue(outside_lab_charge);
        dest.writeValue(lab_id);
        dest.writeInt(is_selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestList> CREATOR = new Creator<TestList>() {
        @Override
        public TestList createFromParcel(Parcel in) {
            return new TestList(in);
        }

        @Override
        public TestList[] newArray(int size) {
            return new TestList[size];
        }
    };
}
