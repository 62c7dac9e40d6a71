package com.ixneren.gluepudding.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import platform.http.f.a_2;
import platform.http.g.c_2;
import platform.http.g.d_2;
import platform.http.g.f;

/**
 * 以JSONArray格式响应的数据，解析为对象列表
 */
public abstract class TYJsonArrayResponseHandler<T> extends a_2 {

    @Override
    protected c_2 handleProcessResult(f info) {
        // The subclass must extend this with a concrete type argument, e.g. an anonymous new
        // Handler<Book>(){}. Otherwise the cast throws ClassCastException.
        Type superClass = getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
        ArrayList<T> tmpData = null;

        String content = info.c.d;
        if (content != null) {
            try {
                JSONArray jsonArray = JSON.parseArray(content);
                if (jsonArray != null) {
                    tmpData = new ArrayList<T>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        T ent = JSON.parseObject(object.toJSONString(), clazz);
                        // Elements that parse to null are dropped, so the list can be shorter than
                        // the array.
                        if (ent != null) {
                            tmpData.add(ent);
                        }
                    }
                }
            } catch (JSONException e) {
                d_2 errorInfo = new d_2();
                errorInfo.b = e;
                return errorInfo;
            }

            if (tmpData == null) {
                d_2 errorInfo = new d_2();
                errorInfo.b = new JSONException("cant parse string to RootObject: " + info.c.d);
                return errorInfo;
            }
        } else {
            // No content counts as success with an empty list, unlike the single-object handler.
            tmpData = new ArrayList<T>();
        }
        TYSucceedResult result = new TYSucceedResult();
        result.data = tmpData;
        // The reported content is taken from info.b, not the parsed string.
        result.content = info.b;
        return result;
    }

    @Override
    public void postProcess(c_2 result) {
        // Only type 0 takes the success path, and end() follows success. Any other type goes to
        // the base handling.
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
