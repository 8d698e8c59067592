/*
 * Holds an account's uid, phone and STOKEN values and carries them between components, either as a
 * Parcel or as a JSON string. The Parcel writer and the Parcel constructor share one field order,
 * and fromJSON and toJSON share the keys "uid", "phone" and "STOKEN".
 */
package com.solrodor.libpasscore.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PassAccount implements Parcelable {
    /**
     * Android uses this to rebuild instances through the Parcel constructor and to size arrays of
     * them.
     */
    public static final Creator<PassAccount> CREATOR = new Creator<PassAccount>() {
        @Override
        public PassAccount createFromParcel(Parcel parcel) {
            return new PassAccount(parcel);
        }

        @Override
        public PassAccount[] newArray(int size) {
            return new PassAccount[size];
        }
    };

    public String getStoken() {
        return STOKEN;
    }

    private String STOKEN;
    private String uid;
    private String phone;

    public PassAccount() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order phone, uid, STOKEN must match the reads in the Parcel constructor, or the
        // values come back in the wrong fields.
        dest.writeString(phone);
        dest.writeString(uid);
        dest.writeString(STOKEN);
    }

    public PassAccount(Parcel in) {
        phone = in.readString();
        uid = in.readString();
        STOKEN = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for null, empty or malformed input. Missing keys become empty strings, because
     * optString falls back to "".
     */
    public static PassAccount fromJSON(String json) {
        PassAccount account = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    account = new PassAccount();
                    account.uid = jsonObject.optString("uid");
                    account.phone = jsonObject.optString("phone");
                    account.STOKEN = jsonObject.optString("STOKEN");
                }
            } catch (JSONException e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
        return account;
    }

    /**
     * Fields that are null are left out, since put with a null value drops the key. Returns "" if
     * building the JSON fails.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        String result = "";
        try {
            json.put("uid", uid);
            json.put("phone", phone);
            json.put("STOKEN", STOKEN);
            result = json.toString();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // STOKEN is left out of this text.
        return "PassAccount [uid=" + uid + ", phone=" + phone + "]";
    }
}
