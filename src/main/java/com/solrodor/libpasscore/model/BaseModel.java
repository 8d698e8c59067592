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
            // Any parse failure returns an instance with a non-zero errno and the exception message,
            // so isSuccessful() returns false for input that did not parse.
            BaseModel failed = new BaseModel();
            failed.errno = -1;
            failed.errmsg = e.getMessage();
            return failed;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
