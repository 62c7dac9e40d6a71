/*
 * Parses the envelope's data string as a JSON array and converts each element into the subclass's
 * type argument, handing the list and raw body to success. handleProcessResult builds either an
 * ErrorResult or a TYSucceedResult of type 0, and postProcess uses that type to route successes to
 * success and end, and anything else to the base class.
 */
package com.ixneren.gluepudding.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import platform.http.handler.BaseResponseHandler;
import platform.http.result.ProcessResult;
import platform.http.result.ErrorResult;
import platform.http.result.ResponseInfo;

/**
 * 以JSONArray格式响应的数据，解析为对象列表
 */
public abstract class TYJsonArrayResponseHandler<T> extends BaseResponseHandler {

    @Override
    protected ProcessResult handleProcessResult(ResponseInfo info) {
        // The element class comes from the direct superclass's type argument, so a subclass must
        // extend this with a concrete type, such as an anonymous TYJsonArrayResponseHandler<User>;
        // otherwise the ParameterizedType cast fails.
        Type superClass = getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        ArrayList<T> tmpData = null;

        String content = info.envelope.data;
        if (content != null) {
            try {
                JSONArray jsonArray = JSON.parseArray(content);
                if (jsonArray != null) {
                    tmpData = new ArrayList<T>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each element is serialized back to text and parsed into the target
                        // class; elements that parse to null are skipped, so a 3-element array can
                        // yield fewer entries.
                        T ent = JSON.parseObject(object.toJSONString(), clazz);
                        if (ent != null) {
                            tmpData.add(ent);
                        }
                    }
                }
            } catch (JSONException e) {
                ErrorResult errorInfo = new ErrorResult();
                errorInfo.cause = e;
                return errorInfo;
            }

            if (tmpData == null) {
                ErrorResult errorInfo = new ErrorResult();
                errorInfo.cause = new JSONException("cant parse string to RootObject: " + info.envelope.data);
                return errorInfo;
            }
        } else {
            // Absent data counts as success with an empty list, not as an error.
            tmpData = new ArrayList<T>();
        }
        TYSucceedResult result = new TYSucceedResult();
        result.data = tmpData;
        // The reported content is taken from info.body, not the parsed string.
        result.content = info.body;
        return result;
    }

    @Override
    public void postProcess(ProcessResult result) {
        if (result.type() != 0) {
            super.postProcess(result);
        } else {
            TYSucceedResult succeedResult = (TYSucceedResult) result;
            ArrayList<T> data = (ArrayList<T>) succeedResult.data;
            success(succeedResult.content, data);
            end();
        }
    }

    abstract public void success(String result,ArrayList<T> data);
}
