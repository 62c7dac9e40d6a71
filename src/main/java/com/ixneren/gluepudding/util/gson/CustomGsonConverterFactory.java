/*
 * A Retrofit converter factory that parses every response with one Gson. When the parsed result is
 * a BaseBean whose isCodeInvalid is true, it throws an ApiCodeException built from the bean's code
 * and msg instead of returning the result. Request bodies are delegated unchanged to a
 * GsonConverterFactory built on the same Gson.
 */
package com.ixneren.gluepudding.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.execption.ApiCodeException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson转换：响应为 BaseBean 且 code 不为0 时抛出 ApiCodeException(code, msg)
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved once, when Retrofit asks for this type's converter, not once per
        // response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    Object result = adapter.fromJson(value.charStream());
                    // Only BaseBean results are checked; results of any other type pass through
                    // untouched.
                    if (result instanceof BaseBean && ((BaseBean) result).isCodeInvalid()) {
                        BaseBean bean = (BaseBean) result;
                        // The exception escapes convert, so the call fails instead of yielding the
                        // bean.
                        throw new ApiCodeException(bean.code, bean.msg);
                    }
                    return result;
                } finally {
                    // The body is closed in every case, including a parse failure and the thrown
                    // ApiCodeException.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Requests get plain Gson serialisation with no code check.
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
