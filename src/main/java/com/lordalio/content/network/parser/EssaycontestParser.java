/*
 * Parses a book's essay contest info with fastjson and accepts it only when competition info, book
 * and rank info are all present.
 */
package com.lordalio.content.network.parser;

import com.alibaba.fastjson.JSON;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;

import org.json.JSONObject;

/**
 * 作品征文信息的 JSON 解析
 */
public class EssaycontestParser {

    public static EssaycontestBookCompetitionInfo parseCompetitionInfo(JSONObject json) throws ErrorMsgException {
        try {
            EssaycontestBookCompetitionInfo info = JSON.parseObject(json.toString(), EssaycontestBookCompetitionInfo.class);
            // Any missing part, such as rank info absent from an otherwise valid object, gives the
            // incomplete-info message instead of a partial bean.
            if (info == null || info.getCompetitionInfo() == null || info.getEssaycontestBook() == null
                    || info.getRankInfo() == null) {
                throw new ErrorMsgException("征文信息不完整");
            }
            return info;
        } catch (RuntimeException e) {
            throw new ErrorMsgException("征文信息解析错误");
        }
    }
}
