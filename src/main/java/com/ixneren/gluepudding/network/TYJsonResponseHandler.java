package com.ixneren.gluepudding.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.f.a_2;
import platform.http.g.c_2;
import platform.http.g.d_2;
import platform.http.g.f;

/**
 * 以JSON格式响应的数据，解析为对象
 */
public abstract class TYJsonResponseHandler<T> extends a_2 {

    @Override
    protected c_2 handleProcessResult(f info) {

        // Needs a concrete type argument on the direct subclass, or the cast fails.
        Type superClass = getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        T data = null;
        String content = info.c.d;
        if (content != null) {
            try {
                data = JSON.parseObject(content, clazz);
            } catch (JSONException e) {
                d_2 errorInfo = new d_2();
                errorInfo.b = e;
                return errorInfo;
            }

            if (data == null) {
                d_2 errorInfo = new d_2();
                errorInfo.b = new JSONException("cant parse string to RootObject: " + info.c.d);
                return errorInfo;
            }
        }else{
            // Missing content is an error here, carrying an empty message.
            d_2 errorInfo = new d_2();
            errorInfo.b = new JSONException("");
            return errorInfo;
        }
        TYSucceedResult result = new TYSucceedResult();
        result.data = data;
        result.content = info.b;
        return result;
    }

    @Override
    public void postProcess(c_2 result) {
        // Type 0 means success. Anything else goes to the base handling.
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
