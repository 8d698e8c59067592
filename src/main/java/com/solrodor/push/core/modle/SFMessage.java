/*
 * Push message payload of sound, title, content and ext strings, converted to and from JSON
 * through JsonUtil; SFMessageReceiver builds it from the broadcast data extra.
 */
package com.solrodor.push.core.modle;

import com.solrodor.push.core.util.JsonUtil;

public class SFMessage {
    public String sound;
    public String title;
    public String content;
    public String ext;

    public static SFMessage fromJson(String json){
        JsonUtil<SFMessage> jsonUtil=new JsonUtil<>();
        return jsonUtil.fromJson(json,SFMessage.class);
    }

    @Override
    public String toString() {
        JsonUtil<SFMessage> jsonUtil = new JsonUtil<>();
        return jsonUtil.toJson(this);
    }
}
