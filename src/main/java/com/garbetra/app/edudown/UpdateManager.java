/*
 * Compares the configured update metadata with the installed version code, asks the user,
 * downloads the package on a worker thread and passes it to the system installer once its signer
 * matches the running app. checkVersion starts the flow, showNoticeDialog leads to
 * showDownloadDialog, and that starts the thread. The worker shares mPercentage and mInterceptFlag
 * with the UI and reports through mHandler, whose messages reach downloadCompleted. Every step
 * uses the one file named APK_FILE_NAME under APK_FILE_PATH.
 */
package com.garbetra.app.edudown;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {
    /* 下载中 */
    static final int DOWN_UPDATE = 2;
    /* 下载结束 */
    static final int DOWN_OVER = 3;
    /* 下载错误 */
    static final int UPDATE_DOWNLOAD_ERROR = 4;

    String APKURL = "";
    String APK_FILE_NAME = "";
    /**
     * Copied from Config at check time, this is the expected byte count that the download
     * percentage is measured against, not the size the server reports.
     */
    int APK_FILE_SIZE = 0;
    String APK_FILE_PATH = "";
    /**
     * Written by the download thread and read by the handler on the thread that owns it.
     */
    int mPercentage = 0;

    /**
     * Set by the cancel button; the download loop checks it after each chunk is written and stops
     * without sending a finish message, so nothing gets installed.
     */
    boolean mInterceptFlag = false;

    Context mContext;
    Dialog mNoticeDialog;
    Dialog mDownloadDialog;
    Dialog mErrorDialog;
    ProgressBar mProgress;
    Thread mDownLoadThread;

    public UpdateManager(Context context) {
        this.mContext = context;
        String packageName = context.getPackageName();
        String rootPath = SDCardUtils.getSDCardPath();
        String localPath = "Android" + File.separator + "data" + File.separator + packageName;
        // No trailing separator here: checkVersion and installApk add "/", and the worker uses
        // File(parent, child), so all three reach the same file.
        this.APK_FILE_PATH = rootPath + localPath;
    }

    public void checkVersion() {
        this.APK_FILE_NAME = "update.apk";
        // Any package left by an earlier run is removed before checking.
        File file = new File(APK_FILE_PATH + "/" + this.APK_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
        if (Config.APP_DOWNLOAD_URL == null || Config.APP_DOWNLOAD_URL.isEmpty()) {
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
            return;
        }
        if(Config.APK_FILE_SIZE <= 0) {
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
            return;
        }
        if(Config.APK_VERSION <= 0) {
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
            return;
        }
        this.APKURL = Config.APP_DOWNLOAD_URL;
        this.APK_FILE_SIZE = Config.APK_FILE_SIZE;
        int currentVersion = AppUtils.getVersionCode(this.mContext);
        // Any difference counts, not only an older install: installed 5 with configured 6 offers
        // the update, and so does installed 7.
        if(currentVersion != Config.APK_VERSION) {
            showNoticeDialog();
        } else {
            T.showLong(mContext, MsgConfig.LATEST_VERSION);
        }
    }

    /**
     * Built without a Looper, this Handler binds to the constructing thread's, so the UI work in
     * handleMessage is only valid when that thread is the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(mPercentage);
                    break;
                case DOWN_OVER:
                    downloadCompleted(true);
                    break;
                case UPDATE_DOWNLOAD_ERROR:
                    downloadCompleted(false);
                    break;
                default:
                    break;
            }
        }
    };

    Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(APKURL);
                conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // The percentage uses the configured size; with 1024000 expected and 512000 read
                // so far, (512000 / 1024000) * 100 gives 50.
                int length = APK_FILE_SIZE;
                is = conn.getInputStream();
                File file = new File(APK_FILE_PATH, APK_FILE_NAME);
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                int count = 0;
                byte[] buf = new byte[1024];
                // Each pass reports progress before writing its chunk, and the end of the stream
                // sends the finish message, which leads to installApk.
                do {
                    int numread = is.read(buf);
                    // The -1 at end of stream adds nothing, so the whole file shows 100.
                    count += Math.max(numread, 0);
                    mPercentage = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!mInterceptFlag);
            } catch (Exception e) {
                // Any failure, including a bad address or a broken connection, leads to the error
                // dialog on the handler's thread.
                e.printStackTrace();
                mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_ERROR);
            } finally {
                // Completed, cancelled or failed, the file, the stream and the socket are released.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    void downloadApk() {
        // Starts a fresh thread on each call; it runs downApkRunnable, which uses the fields set
        // by checkVersion.
        mDownLoadThread = new Thread(downApkRunnable);
        mDownLoadThread.start();
    }

    void downloadCompleted(boolean sucess) {
        if (sucess) {
            installApk();
        } else {
            if (null != mDownloadDialog) {
                mDownloadDialog.dismiss();
            }
            showErrorDialog();
        }
    }

    void installApk() {
        File apkfile = new File(APK_FILE_PATH + "/" + APK_FILE_NAME);
        // Returns quietly if no file was written.
        if (!apkfile.exists()) {
            return;
        }
        // A package whose signer differs from the running app's is deleted and reported as a
        // failed update instead of being offered to the installer.
        if (!hasSameSigner(apkfile)) {
            apkfile.delete();
            if (null != mDownloadDialog) {
                mDownloadDialog.dismiss();
            }
            showErrorDialog();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The installer opens the file by its file: address with the package MIME type; the
        // new-task flag lets this start from a context that is not an activity.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * True only when the archive parses, carries at least one signature, has the running app's
     * package name, and its signature array equals the installed one element by element and in
     * order; an installed package that cannot be found gives false.
     */
    private boolean hasSameSigner(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MsgConfig.UPDATE_APK_TITLE);
        builder.setMessage(MsgConfig.UPDATE_ERROR);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mErrorDialog = builder.create();
        mErrorDialog.show();
    }

    void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MsgConfig.UPDATE_APK_TITLE);
        builder.setMessage(MsgConfig.UPDATE_APK);
        builder.setPositiveButton("开始更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mNoticeDialog = builder.create();
        mNoticeDialog.show();
    }

    void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(MsgConfig.UPDATE_APK_TITLE);
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.apk_download_update_progress, null, false);
        // Set before downloadApk so the first progress message finds the bar.
        mProgress = v.findViewById(R.id.update_download_progress_bar);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closing the dialog does not stop the thread; this flag does, after the current
                // chunk.
                mInterceptFlag = true;
            }
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        downloadApk();
    }
}
