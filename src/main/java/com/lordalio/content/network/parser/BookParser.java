/*
 * Turns a book JSON object into ReadBook with a shared Gson and rejects results without an id. It
 * then copies the server's favourite flag into the local field.
 */
package com.lordalio.content.network.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;

import org.json.JSONObject;

/**
 * 作品的 JSON（字段名见 ReadBook 的 SerializedName）解析为 ReadBook
 */
public class BookParser {

    private static final Gson gson = new Gson();

    public static ReadBook parse(JSONObject json) throws ErrorMsgException {
        ReadBook book;
        try {
            // Goes through a string because Gson reads text, not org.json objects.
            book = gson.fromJson(json.toString(), ReadBook.class);
        } catch (JsonParseException e) {
            throw new ErrorMsgException("作品信息解析错误");
        }
        // A null result or a missing id both count as a parse error with the same message.
        if (book == null || book.getId() == null) {
            throw new ErrorMsgException("作品信息解析错误");
        }
        // 服务端的 favored 是否收藏，本地以 isFav 记
        if (book.fav) {
            book.setFav(1);
        }
        return book;
    }
}
