/*
 * Names the app's custom JPush message permission as a constant.
 */
package com.garbetra.app.edudown;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.garbetra.app.edudown.permission.JPUSH_MESSAGE";
    }
}
