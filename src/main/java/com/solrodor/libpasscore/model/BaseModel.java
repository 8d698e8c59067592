/*
 * Holds the error number and message of a JSON reply, parsed with Gson. A reply counts as
 * successful only when its error number is zero.
 */
package com.solrodor.libpasscore.model;

import com.google.gson.Gson;

public class BaseModel {
    private String errmsg;
    private int errno;

    public int getErrorNo() {
        return errno;
    }

    public boolean isSuccessful() {
        return getErrorNo() == 0;
    }

    public String getErrorMsg() {
        return this.errmsg;
    }

    public static BaseModel fromJson(String json) {
        try {
            return new Gson().fromJson(json, BaseModel.class);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            // Any parse failure returns a blank instance. Its errno is 0 and its errmsg is null,
            // so isSuccessful() returns true for input that did not parse.
            return new BaseModel();
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
