package platform.http.callback;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import platform.http.f.a_2;
import platform.http.g.c_2;
import platform.http.g.d_2;
import platform.http.g.f;

/**
 * 把响应的 data 解析为 T(由子类的类型参数决定，可以是 Pagination&lt;X&gt; 这样的泛型)，
 * 在主线程交给 onSuccess；响应没有 data 时 onSuccess 收到 null。
 */
public abstract class HttpCallback<T> extends a_2 {

    private static class Succeed implements c_2 {
        final Object data;

        Succeed(Object data) {
            this.data = data;
        }

        @Override
        public int type() {
            return 0;
        }
    }

    @Override
    protected c_2 handleProcessResult(f info) {
        String data = info.c == null ? info.b : info.c.d;
        if (data == null) {
            return new Succeed(null);
        }
        try {
            return new Succeed(JSON.parseObject(data, dataType()));
        } catch (RuntimeException ex) {
            d_2 error = new d_2();
            error.b = ex;
            return error;
        }
    }

    private Type dataType() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != HttpCallback.class) {
            clazz = clazz.getSuperclass();
        }
        return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    @SuppressWarnings("unchecked")
    public void postProcess(c_2 result) {
        if (result instanceof Succeed) {
            onSuccess((T) ((Succeed) result).data);
            end();
        } else {
            super.postProcess(result);
        }
    }

    public abstract void onSuccess(T data);
}
