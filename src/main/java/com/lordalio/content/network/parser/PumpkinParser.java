/*
 * Parses a book's pumpkin data with Gson and stamps it with the owning book id supplied by the
 * caller.
 */
package com.lordalio.content.network.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.BookPumpKin;

import org.json.JSONObject;

/**
 * 作品南瓜信息的 JSON 解析，记上所属的作品
 */
public class PumpkinParser {

    private static final Gson gson = new Gson();

    public static BookPumpKin parse(String bookId, JSONObject json) throws ErrorMsgException {
        try {
            BookPumpKin pumpKin = gson.fromJson(json.toString(), BookPumpKin.class);
            // Set after parsing, so the caller's bookId overwrites anything Gson may have filled.
            pumpKin.bookID = bookId;
            return pumpKin;
        } catch (JsonParseException e) {
            throw new ErrorMsgException("南瓜信息解析错误");
        }
    }
}
