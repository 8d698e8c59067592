// Stand-in for com.v5kf.client.CustomInfo (V5 chat's package, not served): the parcel the app's chat
// service reads from an intent extra; called members only.
package com.v5kf.client;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomInfo implements Parcelable {
    private String platform;
    private String version;
    private String userType;

    public CustomInfo() {}

    protected CustomInfo(Parcel in) {
        platform = in.readString();
        version = in.readString();
        userType = in.readString();
    }

    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(version);
        dest.writeString(userType);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CustomInfo> CREATOR = new Creator<CustomInfo>() {
        @Override
        public CustomInfo createFromParcel(Parcel in) { return new CustomInfo(in); }

        @Override
        public CustomInfo[] newArray(int size) { return new CustomInfo[size]; }
    };
}
