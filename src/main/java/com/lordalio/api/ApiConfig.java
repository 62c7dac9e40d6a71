/*
 * Holds string constants for the app, with INDEX_VERSION grouped inside the HomePortlet
 * annotation.
 */
package com.lordalio.api;

import com.lordalio.config.BaseConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * App相关配置
 */
public class ApiConfig extends BaseConfig {
    public static final String COUNT_20 = "20";

    public static final String PLATFORM_ANDROID = "android";

    /** 首页框架对应的版本号 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HomePortlet {
        /**
         * Members of an annotation type are implicitly public static final, so this works as a
         * plain constant; SOURCE retention keeps the annotation out of class files.
         */
        String INDEX_VERSION = "8";
    }

    public static final String HOME_PORTLET_VERSION = "20200704";
}
