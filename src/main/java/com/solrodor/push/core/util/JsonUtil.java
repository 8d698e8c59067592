package com.solrodor.push.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON of the push models through Gson; malformed or empty JSON reads as null.
 */
public class JsonUtil<T> {
    private static final Gson GSON = new Gson();

    public T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            PushLog.log("bad json --> " + json);
            return null;
        }
    }

    public String toJson(T model) {
        return GSON.toJson(model);
    }
}
