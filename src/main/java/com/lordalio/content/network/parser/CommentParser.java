/*
 * Converts a comment JSON object to Comment with one shared Gson and maps Gson parse failures to
 * ErrorMsgException.
 */
package com.lordalio.content.network.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Comment;

import org.json.JSONObject;

/**
 * 评论的 JSON 解析
 */
public class CommentParser {

    private static final Gson gson = new Gson();

    public static Comment parse(JSONObject json) throws ErrorMsgException {
        try {
            // Gson parse errors become a user-facing ErrorMsgException, and other exceptions pass
            // through unchanged.
            return gson.fromJson(json.toString(), Comment.class);
        } catch (JsonParseException e) {
            throw new ErrorMsgException("评论解析错误");
        }
    }
}
