package com.lordalio.umeng;

/**
 * 含 Fragment 的界面的基类（AppCompat 界面本身就是 FragmentActivity）
 */
public class AnalyticsSupportFragmentActivity extends AnalyticsSupportActivity {
}
