package com.baidu.techain.mutiprocess;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Baidu Techain SDK's BinderHolder: carries a process's binder (a) in a Bundle. */
public class BinderHolder implements Parcelable {
    public final IBinder a;

    public BinderHolder(IBinder binder) {
        this.a = binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(a);
    }

    public static final Creator<BinderHolder> CREATOR = new Creator<BinderHolder>() {
        @Override
        public BinderHolder createFromParcel(Parcel source) {
            return new BinderHolder(source.readStrongBinder());
        }

        @Override
        public BinderHolder[] newArray(int size) {
            return new BinderHolder[size];
        }
    };
}
