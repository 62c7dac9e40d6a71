/*
 * Defines parameter key names and a fixed agreement page URL on the same host as the Api base URL.
 */
package com.lordalio.api;

import com.lordalio.application.config.AppConstants;

/**
 * App相关常量
 */
public class ApiConstant extends AppConstants {

    /**
     * 获取首页元素所需的参数
     */
    public static final String PLATFORM = "platform";
    public static final String VERSION = "version";
    /**
     * Used as map keys: putting COUNT with the value "20" into a map given to a query-map endpoint
     * adds count=20 to the request.
     */
    public static final String OFFSET = "offset";
    public static final String COUNT = "count";
    public static final String CHANNEL_UNIQUE_KEY = "channel_unique_key";

    public static final String ONLINE_SIGN_AGREEMENT = "https://i.reader.example/sign/cer/agreement/index.html";
}
