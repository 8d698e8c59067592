// Stand-in for V5 customer-service chat's com.v5kf.client.lib.V5ClientConfig (vendor jar, not
// served by Maven): the visitor's data the chat would send to V5's service. Called members only.
package com.v5kf.client.lib;

import android.content.Context;
import org.json.JSONObject;

public class V5ClientConfig {
    public static String FILE_PROVIDER;
    private static V5ClientConfig instance;

    private String nickname;
    private String openId;
    private int gender;
    private String avatar;
    private int vip;
    private JSONObject baseInfo;
    private JSONObject userInfo;
    private boolean updateUserInfo;

    private V5ClientConfig() {}

    public static synchronized V5ClientConfig getInstance(Context context) {
        if (instance == null) instance = new V5ClientConfig();
        return instance;
    }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }
    public JSONObject getBaseInfo() { return baseInfo; }
    public void setBaseInfo(JSONObject baseInfo) { this.baseInfo = baseInfo; }
    public JSONObject getUserInfo() { return userInfo; }
    public void setUserInfo(JSONObject userInfo) { this.userInfo = userInfo; }

    /** Marks the visitor's data to be sent again on the next connection. */
    public void shouldUpdateUserInfo() { updateUserInfo = true; }
}
