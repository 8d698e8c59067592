// Stand-in for com.v5kf.client.BaseInfo (V5 chat's package, not served): the parcel the app's chat
// service reads from an intent extra; called members only.
package com.v5kf.client;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseInfo implements Parcelable {
    private String country;
    private String province;
    private String city;
    private String language;

    public BaseInfo() {}

    protected BaseInfo(Parcel in) {
        country = in.readString();
        province = in.readString();
        city = in.readString();
        language = in.readString();
    }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(language);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel in) { return new BaseInfo(in); }

        @Override
        public BaseInfo[] newArray(int size) { return new BaseInfo[size]; }
    };
}
