/*
 * Skips parsing: handleProcessResult always returns a success carrying the raw response body.
 * postProcess calls success with that body and then end for type-0 results, and leaves other
 * results to the base class.
 */
package com.ixneren.gluepudding.network;

import platform.http.handler.BaseResponseHandler;
import platform.http.result.ProcessResult;
import platform.http.result.ResponseInfo;

/**
 * 以字符串形式返回响应内容
 */
public abstract class TYJsonStringResponseHandler extends BaseResponseHandler {

    @Override
    protected ProcessResult handleProcessResult(ResponseInfo info) {
        TYSucceedResult result = new TYSucceedResult();
        result.content = info.body;
        return result;
    }

    @Override
    public void postProcess(ProcessResult result) {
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
