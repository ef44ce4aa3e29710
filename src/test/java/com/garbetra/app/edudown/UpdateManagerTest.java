/*
 * Drives UpdateManager against a local HTTP server that serves a 5000-byte file at /update.apk.
 * The update helper points Config at that server, offers version 2, presses the notice dialog's
 * positive button, waits for the download thread and then runs the main-looper messages it posted.
 * signApp sets the signatures the installed app and the downloaded archive report, which decides
 * whether the download is handed to the installer or deleted behind an error dialog.
 */
package com.garbetra.app.edudown;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    static final String PACKAGE = "com.garbetra.app.edudown";
    /**
     * All zero bytes; the tests compare only its length.
     */
    static final byte[] APK = new byte[5000];

    HttpServer server;
    Activity activity;
    PackageManager pm;
    File apk;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Serializer.init();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pm = activity.getPackageManager();
        // The path UpdateManager is expected to save the download to.
        apk = new File(Environment.getExternalStorageDirectory(), "Android/data/" + PACKAGE + "/update.apk");
        // Port 0 lets the system pick a free port, which update reads back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            // Declaring the length up front lets the client know the full size in advance.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Config fields are static, so each test's download settings are cleared here.
        Config.APP_DOWNLOAD_URL = null;
        Config.APK_FILE_SIZE = 0;
        Config.APK_VERSION = 0;
    }

    /** Offers version 2 of the file at path, starts the update and waits for the download. */
    UpdateManager update(String path) throws Exception {
        Config.APP_DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Config.APK_FILE_SIZE = APK.length;
        Config.APK_VERSION = 2;
        UpdateManager manager = new UpdateManager(activity);
        manager.checkVersion();
        AlertDialog notice = (AlertDialog) manager.mNoticeDialog;
        assertTrue(notice.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handling posted to the main looper, which starts mDownLoadThread before
        // it is joined.
        shadowOf(getMainLooper()).idle();
        // The 10-second cap keeps a hung download from blocking forever; the second idle then
        // delivers the progress and completion messages the thread posted.
        manager.mDownLoadThread.join(10000);
        shadowOf(getMainLooper()).idle();
        return manager;
    }

    void signApp(boolean archiveToo) {
        shadowOf(pm).getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[]{new Signature("0102")};
        if (archiveToo) {
            PackageInfo archive = new PackageInfo();
            archive.packageName = PACKAGE;
            archive.signatures = new Signature[]{new Signature("0102")};
            // Without this archive info (signApp(false)) the downloaded file reports no matching
            // signature, so the update is rejected.
            shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        }
    }

    @Test
    public void downloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        signApp(true);
        UpdateManager manager = update("/update.apk");

        assertEquals(100, manager.mProgress.getProgress());
        assertEquals(APK.length, apk.length());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly NEW_TASK and no other flag is expected on the install intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
    }

    @Test
    public void reportsLatestVersionWithoutDialog() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
        // Each case has a missing or empty URL, a zero file size, or a version of 0 or 1, and none
        // of these is offered as an update.
        Object[][] cases = {{null, APK.length, 2}, {"", APK.length, 2}, {url, 0, 2}, {url, APK.length, 0}, {url, APK.length, 1}};
        for (Object[] c : cases) {
            // Resetting stops an earlier case's toast from satisfying this case's assertion.
            ShadowToast.reset();
            Config.APP_DOWNLOAD_URL = (String) c[0];
            Config.APK_FILE_SIZE = (Integer) c[1];
            Config.APK_VERSION = (Integer) c[2];
            UpdateManager manager = new UpdateManager(activity);
            manager.checkVersion();
            assertEquals(MsgConfig.LATEST_VERSION, ShadowToast.getTextOfLatestToast());
            assertNull(manager.mNoticeDialog);
        }
    }

    @Test
    public void deletesAnArchiveThatDoesNotMatchAndShowsTheError() throws Exception {
        signApp(false);
        UpdateManager manager = update("/update.apk");

        // The downloaded file whose signatures do not match must be removed.
        assertFalse(apk.exists());
        assertErrorDialog(manager);
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        // No context serves this path, so the server answers 404 and the download fails.
        assertErrorDialog(update("/nothing.apk"));
    }

    void assertErrorDialog(UpdateManager manager) {
        // The progress dialog must be closed before the error is shown.
        assertFalse(manager.mDownloadDialog.isShowing());
        assertTrue(manager.mErrorDialog.isShowing());
        assertEquals(MsgConfig.UPDATE_ERROR, shadowOf((AlertDialog) manager.mErrorDialog).getMessage());
        // No install intent may be started when the update fails.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
