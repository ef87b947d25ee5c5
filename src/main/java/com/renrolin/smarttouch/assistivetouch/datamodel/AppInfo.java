/*
 * Carries an app's label and package name between components as a Parcelable, written and read as
 * two strings.
 */
package com.renrolin.smarttouch.assistivetouch.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app picked in AllAppActivity, sent to the service to fill a favorite slot.
 */
public class AppInfo implements Parcelable {
    private final String appName;
    private final String packageName;

    public AppInfo(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in the order createFromParcel reads them, name then package;
        // swapping one side would swap the two fields.
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            // Reads in constructor argument order, so the first string read becomes the name.
            return new AppInfo(in.readString(), in.readString());
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
