/*
 * Holds the app's settings as static fields: feature switches, resource ids for the guide and side
 * menus, the site address, menu addresses and update metadata. Other classes read them directly;
 * for example, MainApplication.onCreate checks ENABLED_JPUSH.
 */
package com.garbetra.app.edudown;

public class Config {

    public static final int BOTTOM_NUMBER = 0;
    public static String USER_ID = "37";
    public static String APP_NAME = "示例教育";
    public static String PACKAGE = "edudown";

    //移动版网站，或者自适应布局的网站
    public static String MOBILE_PHONE_URL = "http://m.edu-portal.example";

    /**
     * 引导页面开关
     */
    public static boolean NEED_GUIDE_PAGE = false;
    public static final int[] GUIDE_IMAGES = new int[]{
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4,
            R.drawable.guide5,
            R.drawable.guide6,
            R.drawable.guide7
    };

    /**
     * enable auto update
     */
    public static boolean ENABLED_AUTO_UPDATE = true;

    /**
     * whether the left reside menu is enabled
     */
    public static boolean ENABLED_LEFT_RESIDEMENU = false;

    public static final int[] LEFT_RESIDEMENU_ICONS = new int[]{
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher
    };
    /**
     * Each row pairs a menu label with its action, which is either an event key or a web address;
     * there are four rows, the same count as the four icons above.
     */
    public static final String[][] LEFT_RESIDEMENU_ACTIONS = new String[][]{
            {"扫一扫", "EVENT_QRCODE"},
            {"分享APP", "EVENT_SHARD"},
            {"打开网址", "http://baidu.com"},
            {"版本更新", "EVENT_CHECK_VERSION"}
    };

    /**
     * whether the right reside menu is enabled
     */
    public static boolean ENABLED_RIGHT_RESIDEMENU = false;

    public static final int[] RIGHT_RESIDEMENU_ICONS = new int[]{
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher
    };
    /**
     * Same layout and contents as the left menu's rows.
     */
    public static final String[][] RIGHT_RESIDEMENU_ACTIONS = new String[][]{
        {"扫一扫", "EVENT_QRCODE"},
                {"分享APP", "EVENT_SHARD"},
                {"打开网址", "http://baidu.com"},
                {"版本更新", "EVENT_CHECK_VERSION"}
    };

    /**
     * 分享功能开关
     */
    public static boolean ENABLED_SHARE = false;
    /**
     * jpush enabled
     * 若使用了jPush，设置为true
     * 若没有使用，设置为false
     */
    public static boolean ENABLED_JPUSH = false;
    /**
     * bottom menu bar
     */
    public static boolean ENABLED_BOTTOM_MENU_BAR = false;
    public static final String[] MENU_URLS = new String[]{
            "http://baidu.com",
            "http://baidu.com",
            "http://baidu.com",
            "http://baidu.com",
            "http://baidu.com"
    };

    /**
     * UpdateManager.checkVersion reads this together with APK_VERSION and APK_FILE_SIZE below;
     * while any of them is null, empty or not above zero, it reports the latest version, and
     * APK_FILE_SIZE also becomes the denominator of the download percentage.
     */
    public static String APP_DOWNLOAD_URL;

    /**
     * APP version code
     */
    public static int APK_VERSION = 0;
    /**
     * size of APK file
     */
    public static int APK_FILE_SIZE = 0;

}
