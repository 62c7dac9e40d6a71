/*
 * Performs blocking HTTP calls through one shared OkHttpClient and returns the response body as
 * text. GET parameters go into the query string, POST parameters into a form body, and uploads
 * into a multipart body. Every request gets the X-TY-Request header plus any matching cookies from
 * the subclass's store. After each response, Set-Cookie headers go to the subclass before the
 * status is checked. Failures surface as ErrorMsgException carrying a user-facing message.
 */
package com.ixneren.gluepudding.network;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的HTTP请求(OkHttp，需在后台线程调用)。请求头 X-TY-Request 带上接口版本、系统、应用标识和网络类型；
 * 子类提供要带上的Cookie(getCookieFromLocal)并保存响应的 Set-Cookie(saveCookieToLocal)。
 */
public abstract class NetworkService {

    public enum HttpRequestMethod {
        GET, POST
    }

    /**
     * Static, so every instance and subclass shares one client and its connection pool; created
     * lazily in getClient.
     */
    private static OkHttpClient client;

    private final String apiVersion;
    private final String os;
    private final String appKey;
    /**
     * Stays "none" until updateNetworkInfo runs; addHeaders reads it for each request.
     */
    private String networkType = "none";

    public NetworkService(String apiVersion, String os, String appKey) {
        this.apiVersion = apiVersion;
        this.os = os;
        this.appKey = appKey;
    }

    /**
     * synchronized so concurrent first calls build only one client. The ApiHostInterceptor is
     * installed here, so every request this class sends can be redirected through the api.host
     * property.
     */
    protected static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new ApiHostInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * 记下当前网络类型，之后的请求头带上它
     */
    public void updateNetworkInfo(Context context) {
        // The value is captured only here, so call this again after connectivity changes or later
        // headers report the old type.
        networkType = NetworkUtil.getCurrentNetworkType(context);
    }

    public abstract CookieStore getCookieFromLocal();

    public abstract void saveCookieToLocal(Header[] headers);

    /**
     * 发送请求，返回响应正文；网络错误或HTTP状态不是2xx时抛出 ErrorMsgException
     */
    public String simpleServerRequest(ServerRequestWrapper wrapper) throws ErrorMsgException {
        Request.Builder builder = newRequest(wrapper);
        // Any other method, including a null one, leaves the parameters in the URL, where
        // newRequest already put them, and the builder's default GET is used.
        if (wrapper.getHttpMethod() == HttpRequestMethod.POST) {
            FormBody.Builder body = new FormBody.Builder();
            Map<String, String> params = wrapper.getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are skipped. A null or empty map still
                    // yields an empty form body, so the request remains a POST.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        body.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.post(body.build());
        }
        return execute(builder.build());
    }

    /**
     * 以 multipart 表单POST参数和文件(字段名 fieldName)，返回响应正文
     */
    public String upload(ServerRequestWrapper wrapper, String fieldName, File file) throws ErrorMsgException {
        // Uploads are always POST, whatever method the wrapper names; the form parameters come
        // first and the file part last.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = wrapper.getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        // The file is sent as raw bytes under its own name; OkHttp reads it while writing the
        // request body.
        body.addFormDataPart(fieldName, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // The action is used as given here; HttpUrl.get throws IllegalArgumentException for an
        // address it cannot parse.
        Request.Builder builder = new Request.Builder().url(wrapper.getAction()).post(body.build());
        addHeaders(builder, HttpUrl.get(wrapper.getAction()));
        return execute(builder.build());
    }

    /**
     * Returns a builder rather than a Request so simpleServerRequest can still attach a POST body.
     */
    private Request.Builder newRequest(ServerRequestWrapper wrapper) throws ErrorMsgException {
        HttpUrl url = HttpUrl.parse(wrapper.getAction());
        if (url == null) {
            throw new ErrorMsgException("请求地址错误");
        }
        // For GET, parameters are appended after any query the action already has: an action
        // ending in ?a=1 with params {b=2} gives ?a=1&b=2.
        if (wrapper.getHttpMethod() != HttpRequestMethod.POST && wrapper.getParams() != null) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : wrapper.getParams().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            url = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, url);
        return builder;
    }

    /**
     * header() replaces any earlier value rather than adding one, so each request carries one
     * X-TY-Request header and at most one Cookie header.
     */
    private void addHeaders(Request.Builder builder, HttpUrl url) {
        // ts is whole seconds since the epoch, taken anew for each request; the fields are joined
        // with "; ".
        builder.header("X-TY-Request", "ts=" + System.currentTimeMillis() / 1000 + "; network=" + networkType
                + "; version=" + apiVersion + "; os=" + os + "; app=" + appKey);
        CookieStore store = getCookieFromLocal();
        if (store != null) {
            StringBuilder cookies = new StringBuilder();
            for (Cookie cookie : store.getCookies()) {
                // Domain matching is a suffix test after removing one leading dot: a cookie with
                // domain ".b.c" is sent to host "a.b.c". A cookie with no domain is sent to every
                // host.
                if (cookie.getDomain() == null || url.host().endsWith(cookie.getDomain().replaceFirst("^\\.", ""))) {
                    if (cookies.length() > 0) {
                        cookies.append("; ");
                    }
                    cookies.append(cookie.getName()).append('=').append(cookie.getValue());
                }
            }
            // When nothing matched, no Cookie header is sent at all, rather than an empty one.
            if (cookies.length() > 0) {
                builder.header("Cookie", cookies.toString());
            }
        }
    }

    /**
     * The response is closed in finally on every path, including the non-2xx throw. The body is
     * read into a string before that happens.
     */
    private String execute(Request request) throws ErrorMsgException {
        Response response = null;
        try {
            response = getClient().newCall(request).execute();
            List<Header> setCookies = new ArrayList<>();
            // Each Set-Cookie line is wrapped as an Apache BasicHeader to fit the subclass
            // callback's type. This runs before the status check, so error responses also update
            // saved cookies.
            for (String value : response.headers("Set-Cookie")) {
                setCookies.add(new BasicHeader("Set-Cookie", value));
            }
            if (!setCookies.isEmpty()) {
                saveCookieToLocal(setCookies.toArray(new Header[0]));
            }
            // A 404, for example, gives the message "服务器错误(404)" and the code string "404".
            if (!response.isSuccessful()) {
                throw new ErrorMsgException("服务器错误(" + response.code() + ")", String.valueOf(response.code()), true);
            }
            // A missing body yields an empty string rather than null.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new ErrorMsgException("网络连接异常，请检查网络");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
