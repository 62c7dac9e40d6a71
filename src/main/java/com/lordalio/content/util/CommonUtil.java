/*
 * Holds one helper that tells the server a notice dialog has been read.
 */
package com.lordalio.content.util;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;

import java.util.HashMap;

/**
 * 公告弹窗的公用操作
 */
public class CommonUtil {

    static final String NOTICE_READ_URL = "http://api.novel.example/guard/update/notice/read.json";

    /** 守护公告弹出后告诉服务器已经看过，以后不再弹 */
    public static void onNoticeDialogShown() {
        // Posts an empty form, and the success handler ignores the result.
        new ApiRequest(NOTICE_READ_URL).post(new HashMap<String, String>(), new TYJsonStringResponseHandler() {
            @Override
            public void success(String result) {
            }
        });
    }
}
