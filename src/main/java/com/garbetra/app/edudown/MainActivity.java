/*
 * Launcher screen with no layout of its own: on creation it only runs the update check, and only
 * while Config.ENABLED_AUTO_UPDATE is set.
 */
package com.garbetra.app.edudown;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity. Starting it creates MainApplication and runs the update check.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Config.ENABLED_AUTO_UPDATE) {
            // The activity is the context because UpdateManager shows dialogs on it.
            new UpdateManager(this).checkVersion();
        }
    }
}
