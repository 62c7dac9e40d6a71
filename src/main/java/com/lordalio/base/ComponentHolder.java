/*
 * Builds the app's Dagger component on the first get() and returns that same instance on every
 * later call. The method is synchronized, so two threads calling it first cannot build two
 * components. The application instance must already exist when get() first runs.
 */
package com.lordalio.base;

import com.lordalio.application.TangYuanApp;
import com.lordalio.base.module.ApiModule;
import com.lordalio.base.module.AppModule;

/**
 * 应用唯一的 Dagger 组件，第一次注入时创建
 */
public final class ComponentHolder {
    private static ActivityInjector component;

    private ComponentHolder() {
    }

    public static synchronized ActivityInjector get() {
        if (component == null) {
            component = DaggerAppComponent.builder()
                    .appModule(new AppModule(TangYuanApp.getInstance()))
                    .apiModule(new ApiModule())
                    .build();
        }
        return component;
    }
}
