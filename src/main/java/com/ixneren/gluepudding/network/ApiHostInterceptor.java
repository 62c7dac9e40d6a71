/*
 * OkHttp interceptor that redirects requests to another origin, reading the api.host system
 * property on every call, so changing it takes effect immediately. The static rewrite methods also
 * serve callers holding plain strings.
 */
package com.ixneren.gluepudding.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 系统属性 api.host(如 "http://127.0.0.1:8080")设置时，把每个请求的协议、主机和端口换成它，
 * 路径和参数不变，用于把请求发到本地服务；没有设置时请求不变。
 */
public class ApiHostInterceptor implements Interceptor {

    public static final String PROPERTY = "api.host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = rewrite(request.url());
        // Reference comparison: rewrite returns the same HttpUrl object when nothing is
        // configured, so unchanged requests are passed on without being rebuilt.
        if (url != request.url()) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    public static HttpUrl rewrite(HttpUrl url) {
        String host = System.getProperty(PROPERTY);
        // An empty or unparsable property value also leaves the URL as it was, because
        // HttpUrl.parse returns null for it.
        HttpUrl target = host == null || host.isEmpty() ? null : HttpUrl.parse(host);
        if (target == null) {
            return url;
        }
        // target.port() yields the scheme's default port when the property names none, so an http
        // value without a port sends every request to port 80 of the new host.
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /**
     * 同rewrite(HttpUrl)，用于字符串形式的http(s)地址，其他地址不变
     */
    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null address, or one HttpUrl cannot parse (for example a non-http scheme), is returned
        // as given.
        return parsed == null ? url : rewrite(parsed).toString();
    }
}
