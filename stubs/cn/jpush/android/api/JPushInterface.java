/*
 * Stand-in for JPush's Android SDK, a push service that is not served here. It only logs what
 * it is given: no push connection is made.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    /**
     * Only logs; the real JPushInterface.init starts the push service.
     */
    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }
}
