/*
 * Sets up process-wide state at start: stores the application context for static access, prepares
 * the card cache folders, and starts JPush when it is enabled.
 */
package com.garbetra.app.edudown;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class MainApplication extends Application {

    static Context msContext;

    public static Context getAppContext() {
        return msContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before Serializer.init, which reads this context through getAppContext.
        msContext = this.getApplicationContext();

        Serializer.init();

        //jPush初始化
        if(Config.ENABLED_JPUSH) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }
        if(Config.ENABLED_SHARE) {

        }
    }
}
