// Stand-in for com.v5kf.client.UserInfo (V5 chat's package, not served): the parcel the app's chat
// service reads from an intent extra; called members only.
package com.v5kf.client;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private String nickname;
    private String openid;
    private String gender;
    private String avatar;
    private String vip;

    public UserInfo() {}

    protected UserInfo(Parcel in) {
        nickname = in.readString();
        openid = in.readString();
        gender = in.readString();
        avatar = in.readString();
        vip = in.readString();
    }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(openid);
        dest.writeString(gender);
        dest.writeString(avatar);
        dest.writeString(vip);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) { return new UserInfo(in); }

        @Override
        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };
}
