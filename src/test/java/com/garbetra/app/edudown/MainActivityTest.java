/*
 * Tests the start path through MainApplication and MainActivity: external storage state decides
 * whether Serializer's folder paths are set and created, JPush starts only when
 * Config.ENABLED_JPUSH is on, and the update check toasts the latest-version message. Serializer
 * and Config keep this in static fields, so tearDown clears them after each test.
 */
package com.garbetra.app.edudown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MainApplication with external storage mounted before it is created. */
    public static class MountedApplication extends MainApplication {
        @Override
        public void onCreate() {
            // Storage must be mounted before super.onCreate, since application creation is where
            // Serializer's paths are worked out.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        // Clearing these keeps the next test's null checks from seeing paths left by a mounted
        // run.
        Serializer.SD_FILES_PATH = null;
        Serializer.SD_WEBCACHES_PATH = null;
        com.garbetra.app.edudown.Config.ENABLED_JPUSH = false;
    }

    @Test
    @Config(application = MountedApplication.class)
    public void startCreatesFoldersAndReportsLatestVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getAppContext());
        // The expected app folder under external storage, ending in a separator so "webcaches/"
        // can be appended.
        String files = Environment.getExternalStorageDirectory() + "/Android/data/com.garbetra.app.edudown/files/";
        assertEquals(files, Serializer.SD_FILES_PATH);
        assertEquals(files + "webcaches/", Serializer.SD_WEBCACHES_PATH);
        assertTrue(new File(Serializer.SD_WEBCACHES_PATH).isDirectory());
        // Without a newer version on offer, the update check only toasts this message and shows no
        // dialog.
        assertEquals(MsgConfig.LATEST_VERSION, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unmountedStorageLeavesPathsNullAndJPushRunsWhenEnabled() {
        // The default application starts with storage not mounted, so both paths stay null.
        assertNull(Serializer.SD_FILES_PATH);
        assertNull(Serializer.SD_WEBCACHES_PATH);
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").isEmpty());

        com.garbetra.app.edudown.Config.ENABLED_JPUSH = true;
        // Runs application creation a second time with JPush switched on, which should now log
        // under the JPushInterface tag.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
    }

    @Test
    @Config(application = MountedApplication.class)
    public void urlListRoundTrips() {
        // Nothing has been written yet, so reading gives null rather than an empty list.
        assertNull(Serializer.readURLCaches());

        // An empty entry and non-ASCII characters check that both survive the round trip with
        // their order kept.
        List<String> urls = Arrays.asList("http://m.edu-portal.example", "", "http://example.com/课程?id=1");
        Serializer.writeURLCaches(urls);
        assertEquals(urls, Serializer.readURLCaches());
    }
}
