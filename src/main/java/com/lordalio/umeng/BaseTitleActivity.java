package com.lordalio.umeng;

/**
 * 带标题栏的页面（标题栏titleBar见AnalyticsSupportActivity）
 */
public abstract class BaseTitleActivity extends AnalyticsSupportFragmentActivity {
}
