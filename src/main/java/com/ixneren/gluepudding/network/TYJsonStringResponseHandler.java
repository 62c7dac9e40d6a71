package com.ixneren.gluepudding.network;

import platform.http.f.a_2;
import platform.http.g.c_2;
import platform.http.g.f;

/**
 * 以字符串形式返回响应内容
 */
public abstract class TYJsonStringResponseHandler extends a_2 {

    @Override
    protected c_2 handleProcessResult(f info) {
        // No parsing is done, so every response with a result reaches success as a raw string.
        TYSucceedResult result = new TYSucceedResult();
        result.content = info.b;
        return result;
    }

    @Override
    public void postProcess(c_2 result) {
        if (result.type() != 0) {
            super.postProcess(result);
        } else {
            TYSucceedResult succeedResult = (TYSucceedResult) result;
            success(succeedResult.content);
            end();
        }
    }

    abstract public void success(String result);
}
