/*
 * Parses the envelope's data string into a single object of the subclass's type argument and
 * passes it with the raw body to success. A parse exception, a null parse result and absent data
 * each become an ErrorResult; postProcess sends type-0 results to success and end, and everything
 * else to the base class.
 */
package com.ixneren.gluepudding.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.handler.BaseResponseHandler;
import platform.http.result.ProcessResult;
import platform.http.result.ErrorResult;
import platform.http.result.ResponseInfo;

/**
 * 以JSON格式响应的数据，解析为对象
 */
public abstract class TYJsonResponseHandler<T> extends BaseResponseHandler {

    @Override
    protected ProcessResult handleProcessResult(ResponseInfo info) {

        // The target class is read from the direct generic superclass, so subclasses must supply a
        // concrete type argument.
        Type superClass = getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        T data = null;
        String content = info.envelope.data;
        if (content != null) {
            try {
                data = JSON.parseObject(content, clazz);
            } catch (JSONException e) {
                ErrorResult errorInfo = new ErrorResult();
                errorInfo.cause = e;
                return errorInfo;
            }

            if (data == null) {
                ErrorResult errorInfo = new ErrorResult();
                errorInfo.cause = new JSONException("cant parse string to RootObject: " + info.envelope.data);
                return errorInfo;
            }
        }else{
            // Unlike the array handler, absent data is an error here, with an empty message.
            ErrorResult errorInfo = new ErrorResult();
            errorInfo.cause = new JSONException("");
            return errorInfo;
        }
        TYSucceedResult result = new TYSucceedResult();
        result.data = data;
        // content holds the whole response body, not only the parsed data part.
        result.content = info.body;
        return result;
    }

    @Override
    public void postProcess(ProcessResult result) {
        if (result.type() != 0) {
            super.postProcess(result);
        } else {
            TYSucceedResult succeedResult = (TYSucceedResult) result;
            T data = (T) succeedResult.data;
            success(succeedResult.content, data);
            end();
        }
    }

    abstract public void success(String result,T data);
}
