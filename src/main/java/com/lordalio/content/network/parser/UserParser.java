/*
 * Parses user JSON into TagUser or BasicUser with a shared Gson. parseBasicUser can also merge a
 * partial update onto an existing user by round-tripping that user through JSON.
 */
package com.lordalio.content.network.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;

import org.json.JSONObject;

/**
 * 用户的 JSON 解析
 */
public class UserParser {

    private static final Gson gson = new Gson();

    public static TagUser parseTagUser(JSONObject json) throws ErrorMsgException {
        try {
            return gson.fromJson(json.toString(), TagUser.class);
        } catch (JsonParseException e) {
            throw new ErrorMsgException("用户信息解析错误");
        }
    }

    /**
     * 解析用户的基本信息。传入 user 时覆盖到它上面（JSON 中没有的字段保留原值），否则新建。
     */
    public static BasicUser parseBasicUser(JSONObject json, BasicUser user) throws ErrorMsgException {
        try {
            // Parsed first even when merging, so malformed input fails before the merge.
            BasicUser parsed = gson.fromJson(json.toString(), BasicUser.class);
            if (user == null) {
                return parsed;
            }
            // Serializes the existing user so that incoming keys replace only the fields they
            // name. For example, existing {name:"a", age:3} with json {name:"b"} gives {name:"b",
            // age:3}.
            JSONObject merged = new JSONObject(gson.toJson(user));
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                merged.put(key, json.get(key));
            }
            // Returns a new object and leaves the passed user unmodified.
            return gson.fromJson(merged.toString(), BasicUser.class);
        } catch (Exception e) {
            throw new ErrorMsgException("用户信息解析错误");
        }
    }
}
