/*
 * Shows a long toast; call it on a thread with a Looper, such as the main thread.
 */
package com.garbetra.app.edudown;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class T {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
