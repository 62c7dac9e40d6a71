/*
 * Dagger module that provides two objects. One is an HTTP client with a 15 s connect timeout, 20 s
 * read and write timeouts and the host interceptor. The other is an Api built on that client. Both
 * are @Singleton, so the component creates each one at most once.
 */
package com.lordalio.base.module;

import com.ixneren.gluepudding.network.ApiHostInterceptor;
import com.lordalio.api.Api;

import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * 网络模块：Retrofit 使用的 OkHttpClient 和 Api。系统属性 api.host 设置时，
 * ApiHostInterceptor 把所有请求改发到该主机。
 */
@Module
public class ApiModule {

    @Singleton
    @Provides
    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new ApiHostInterceptor())
                .build();
    }

    @Singleton
    @Provides
    public Api provideBookService(OkHttpClient okHttpClient) {
        // The Api needs the client, so Dagger supplies the singleton client as the argument here.
        return Api.getInstance(okHttpClient);
    }
}
