/*
 * Supplies a Context to the graph; it is always the application context of whatever context was
 * passed in.
 */
package com.lordalio.base.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * 应用模块：提供 Application 的 Context
 */
@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        // Keeping the application context, not the passed one, stops the module from holding on to
        // a short-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
