/*
 * Gathers app-wide settings in one place: the release switch, the API base address, the book tag
 * and follow-relation codes, the reader text-size steps, the book sort keys and the web addresses
 * of the policy and account pages. PATH_AGREEMENT and the four page addresses are not literals.
 * They are built when the class is first loaded, from BaseApp.getApp() and
 * PackageUtil.getPackageName(). Those must therefore be usable before any code touches this class.
 * PATH_AGREEMENT is the only non-final field, so other code may reassign it.
 */
package com.lordalio.application.config;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.module.emoticon.EmoticonFileUtil;

public class AppConstants {
    //是否打包正式版的开关
    public static final boolean isDebug = false;
    //接口地址的baseURL
    public static final String API_BASE_URL = "https://api.novel-site.example";
    //user自定义一个path，记录用户协议文件的路径
    public static String PATH_AGREEMENT  = EmoticonFileUtil.createRootPath(BaseApp.getApp()) + "/file/agreement/";
    //父书籍标签：书籍
    public static final String TAG_BOOK = "0";
    //子书籍标签：用户
    public static final String TAG_USER = "1";
    //用户与他人关注关系-无
    public static final String RELATION_NONE = "0";
    //用户与他人关注关系-user A 关注 user B
    public static final String RELATION_FOLLOW_HIM = "1";
    //用户与他人关注关系-他人关注user A
    public static final String RELATION_FOLLOW_ME = "2";
    //用户与他人关注关系-相互关注
    public static final String RELATION_FOLLOW_EACH = "3";

    public static final long QUEUE_TIME= 3000;

    /**
     * Ten size steps from 12 to 30 in steps of 2. ReaderLayoutStyle passes TEXTMODE_0 (12) as the
     * default line gap and TEXTMODE_4 (20) as the default font size.
     */
    public static final int TEXTMODE_0 = 12;
    public static final int TEXTMODE_1 = 14;
    public static final int TEXTMODE_2 = 16;
    public static final int TEXTMODE_3 = 18;
    public static final int TEXTMODE_4 = 20;
    public static final int TEXTMODE_5 = 22;
    public static final int TEXTMODE_6 = 24;
    public static final int TEXTMODE_7 = 26;
    public static final int TEXTMODE_8 = 28;
    public static final int TEXTMODE_9 = 30;


    //书籍排序方式
    public static final String ORDER_TYPE_TIME = "time";//最新发布
    public static final String ORDER_TYPE_HEAT = "heat";//热门排行
    public static final String ORDER_TYPE_CHOICE = "choice";//编辑精选

    //隐私政策
    public static final String URL_USER_PRIVACYPOLICY = "http://www.novel-site.example/privacypolicy.html?appName=" + PackageUtil.getPackageName();
    //用户隐私协议地址
    public static final String URL_USER_PRIVATE = "http://www.novel-site.example/privacy.html?appName=" + PackageUtil.getPackageName();
    //用户服务协议
    public static final String URL_USER_AGREEMENT ="http://www.novel-site.example/usercode.html?appName=" + PackageUtil.getPackageName();
    //用户注销账号界面地址
    public static final String URL_USER_UNREGISTER_ACCOUNT = "http://www.novel-site.example/user/logoff/accountSettingMore.html?appName=" + PackageUtil.getPackageName();
}
