/*
 * Runs the APK update download through the system DownloadManager. The constructor registers a
 * content observer, whose changes call updateProgress to save the total size and report bytes to
 * the OnUpdateListener, and a completion receiver; unregister must later undo both on the same
 * activity. startDownload reuses the download id persisted in SpUtils or enqueues a new task.
 * onDownloadComplete resolves the file, checks its MD5 against VersionInfo and shows the install
 * dialog. That dialog's ApkInstallCallback calls installApk, which launches the installer with a
 * file or FileProvider URI and resets the stored id.
 */
package cn.gov.cyvito.sz.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;

import cn.gov.cyvito.sz.R;
import cn.gov.cyvito.sz.interfaces.AppDownloadSuccessListener;
import cn.gov.cyvito.sz.interfaces.OnUpdateListener;
import cn.gov.cyvito.sz.model.VersionInfo;
import cn.gov.cyvito.sz.utils.FileSvrUtil;
import cn.gov.cyvito.sz.utils.SpUtils;

import com.pelbevik.common.dialog.DialogUtil;
import com.pelbevik.common.util.StringUtil;
import com.pelbevik.common.util.ContextHolder;
import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.ToastUtil;
import com.umeng.socialize.utils.ContextUtil;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppDownloadManager {

    public static final String TAG = "AppDownloadManager";

    public static final int REQUEST_CODE = 10086;
    private OnUpdateListener updateListener;
    /**
     * Package-private so InstallPermissionCallback can call it through ApkInstallCallback.manager.
     */
    AppDownloadSuccessListener downloadSuccessListener;
    /**
     * Holds -1 until startDownload loads the stored id or enqueueDownload assigns a new one; every
     * status and completion query filters on this id.
     */
    private long downloadId = -1;
    private DownloadManager downloadManager;
    private DownloadObserver downloadObserver;
    private VersionInfo versionInfo;// 新版本的信息
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Fixed file name. On Android 7.0 and later, getApkUri rebuilds the path from downloadDir and
     * this name, so both must still match where enqueueDownload wrote the file.
     */
    private String apkFileName = "shenzga-82.apk";
    /**
     * Evaluated when the object is built, so ContextHolder must be initialized. It throws
     * NullPointerException here if getExternalFilesDir returns null because external storage is
     * unavailable.
     */
    private String downloadDir = ContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * Set only from a completion broadcast's EXTRA_DOWNLOAD_ID and stays -1 otherwise. installApk
     * and getApkUri use it when no file path is known.
     */
    long completedDownloadId = -1;
    /**
     * get() is dereferenced without checks in the constructor, register, unregister and
     * enqueueDownload, so the activity must stay alive while this manager is in use.
     */
    private WeakReference<Activity> activityRef;

    public AppDownloadManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        downloadManager = (DownloadManager) activityRef.get().getSystemService(Context
                .DOWNLOAD_SERVICE);
        // new Handler() binds to the calling thread's Looper, so construction must happen on a
        // looper thread such as the main thread, where onChange will then run.
        downloadObserver = new DownloadObserver(new Handler());
        downloadReceiver = new DownloadCompleteReceiver();
        register();
    }

    /**
     * 更新下载进度
     */
    private void updateProgress(){
        // Slot 0 holds bytes so far, slot 1 the total and slot 2 the status; all stay 0 if the row
        // is missing. The long sizes are cast to int, so files over Integer.MAX_VALUE bytes wrap
        // around.
        int[] bytesAndStatus = new int[]{ 0, 0, 0 };
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Saved on every change, including whatever the total column reports before the size is
        // known.
        SpUtils.saveApkTotalLength(bytesAndStatus[1]);
        if (updateListener != null) {
            updateListener.update(bytesAndStatus[0], bytesAndStatus[1]);
        }
        LogUtil.info(TAG,"下载进度：" + bytesAndStatus[0] + "/" + bytesAndStatus[1]);
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void unregister() {
        // Must mirror register on the same activity; unregistering a receiver that is not
        // registered, for example by calling this twice, throws IllegalArgumentException.
        activityRef.get().getContentResolver().unregisterContentObserver(downloadObserver);
        activityRef.get().unregisterReceiver(downloadReceiver);
    }

    public void register() {
        // 注册内容观察者
        activityRef.get().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                downloadObserver);
        // Receives every download-complete broadcast; onDownloadComplete then decides by querying
        // downloadId.
        activityRef.get().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 创建下载任务，下载到应用的外部私有目录，并保存下载id
     */
    private void enqueueDownload(String url, String title, String description) {
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 下载中及完成后通知栏显示
        // Writes into getExternalFilesDir(DIRECTORY_DOWNLOADS)/apkFileName, the same directory
        // that downloadDir defaults to.
        request.setDestinationInExternalFilesDir(activityRef.get(), Environment.DIRECTORY_DOWNLOADS, apkFileName);
        request.setMimeType("application/vnd.android.package-archive");
        // Persisted so that a later startDownload, even in a new process, can find this task
        // again.
        downloadId = downloadManager.enqueue(request);
        SpUtils.saveApkDownloadId(downloadId);
    }

    /**
     * 通知UI进度改变
     */
    public void setUpdateListener(OnUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 添加自定义完成回调
     */
    public void setDownloadSuccessListener(AppDownloadSuccessListener listener) {
        this.downloadSuccessListener = listener;
    }

    /**
     * 开始下载apk
     * @param url apk下载地址
     */
    public void startDownload(String url, String title, String description) {
        downloadId = SpUtils.getApkDownloadId();
        if (downloadId > 0) {
            //曾经下载过apk
            //先获取已下载的apk的状态
            int status = getDownloadStatus(downloadId);
            // With a stored id above 0: SUCCESSFUL skips downloading and goes straight to the
            // install dialog with a null intent; RUNNING does nothing because the observer and
            // receiver are already registered. PENDING, PAUSED, FAILED and -1 (row gone) remove
            // the old task and enqueue a fresh one.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                onDownloadComplete(activityRef.get(), null);
            } else if (status == DownloadManager.STATUS_PENDING) {//等待下载的情况，重新加入下载队列
                downloadManager.remove(downloadId);
                enqueueDownload(url, title, description);
            } else if (status == DownloadManager.STATUS_RUNNING) {//正在下载

            } else {
                //其余情况认为下载失败，移除原下载id的下载任务，重新开启下载任务
                downloadManager.remove(downloadId);
                enqueueDownload(url, title, description);
            }
        } else {
            enqueueDownload(url, title, description);
        }
    }

    public String getApkFileName() {
        return apkFileName;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    /**
     * 获取apk下载状态
     * @param downloadId 要查看状态的下载id
     * @return DownloadManager.STATUS
     */
    private int getDownloadStatus(long downloadId) {
        // Returns -1 when the cursor is null, has no row, or reading it throws.
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        }
        return -1;
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // Removes the task but leaves the stored id in SpUtils, so the next startDownload finds no
        // row (status -1) and enqueues again.
        downloadManager.remove(downloadId);
    }

    /**
     * 下载进度的内容观察者
     */
    class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateProgress();
        }
    }

    /**
     * 下载完成的广播接收者
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //监听下载完成的广播
            String action = intent.getAction();
            // Only the download-complete action is handled, matching the IntentFilter in register.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                onDownloadComplete(context, intent);
            }
        }
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * 下载完成后的处理
     */
    private void onDownloadComplete(Context context, Intent intent) {
        DownloadManager.Query query = new DownloadManager.Query();
        // 设置过滤条件，根据之前保存的downloadId获取相应的下载项
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            // 获取下载的状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String downloadPath;
                // 获取下载文件的路径
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    downloadPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                } else {
                    downloadPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                // Only a broadcast supplies completedDownloadId. If the row gave no path, it falls
                // back to the path of the URI that getApkUri builds.
                if (intent != null) {
                    completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (StringUtil.isEmpty(downloadPath)) {
                        Uri uri = getApkUri(context);
                        if (uri != null) {
                            downloadPath = uri.getPath();
                        }
                    }
                }
                File appFile = downloadPath != null && downloadPath.startsWith("file:///")
                        ? new File(Uri.parse(downloadPath).getPath())
                        : new File(downloadPath);
                // A missing file skips the MD5 check, and the dialog is still shown.
                if (appFile.exists()) {
                    //md5校验
                    String localMd5 = FileSvrUtil.getMD5(appFile);
                    String md5 = "";
                    if (versionInfo != null) {
                        md5 = versionInfo.getMd5();
                    }
                    // The check passes when no expected MD5 is known or when the values match
                    // ignoring case, e.g. "AB12" against "ab12". On a mismatch, the file is
                    // deleted and the method returns before any dialog is shown.
                    if (!(StringUtil.isEmpty(md5) || md5.equalsIgnoreCase(localMd5))) {
                        appFile.delete();
                        ToastUtil.show("文件校验失败，请重新下载", true);
                        cursor.close();
                        return;
                    }
                }
                // False only when versionInfo exists and checkVersion() returns 1; the value goes
                // to DialogUtil as its cancelable argument.
                boolean cancelable = versionInfo == null || versionInfo.checkVersion() != 1;
                Dialog dialog = DialogUtil.createConfirmDialog(context, "安装提示",
                        context.getResources().getString(R.string.app_name) + "下载成功，是否立即安装体验新功能", "现在安装", "取消", cancelable, new ApkInstallCallback(this, context, downloadPath));
                // Back and outside taps are always disabled, so the user must pick a button; the
                // cancel button reaches ApkInstallCallback.cancel, which exits the app.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        cursor.close();
    }

    public void installApk(Context context, @Nullable String apkPath) {
        LogUtil.debug(TAG, "收到广播"+apkPath);
        if (apkPath != null && apkPath.startsWith("file:///")) {
            apkPath = apkPath.replace("file:///", "/");
        }
        //Intent安装apk
        Uri uri = null;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (!StringUtil.isEmpty(apkPath)) {
            File appFile = new File(apkPath);
            if (appFile.exists()) {
                //7.0及以上使用FileProvider获取安装uri
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(appFile);
                } else {
                    uri = FileProvider7.getUriForFile(context, appFile);
                }
            } else {
                ToastUtil.show("下载失败了", false);
            }
        } else {
            //没有下载路径时，从DownloadManager中查询下载完成的文件
            LogUtil.debug("Peek: " + completedDownloadId + ", " + downloadId);
            // Without a path, a URI is built only when the completion broadcast's id equals the
            // current download id; otherwise uri stays null and nothing is launched.
            if (completedDownloadId == downloadId) {
                uri = getApkUri(context);
                LogUtil.debug(TAG, "下载完成了");
            }
        }
        if (uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //临时获取读取权限
                context.grantUriPermission(ContextUtil.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Lets the receiving installer read the content URI for the duration of the
                // intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            // Resetting the stored id to -1 makes the next startDownload enqueue a fresh task,
            // since -1 is not above 0.
            SpUtils.saveApkDownloadId(-1);
        }
    }

    /**
     * Below Android 6.0 it asks DownloadManager for completedDownloadId's URI. From 6.0 to 6.x it
     * makes a file URI from that row, or returns null if none is found. From 7.0 it ignores the
     * ids and builds a FileProvider URI for downloadDir/apkFileName, whether or not the file
     * exists.
     */
    private Uri getApkUri(Context context) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
            uri = downloadManager.getUriForDownloadedFile(completedDownloadId);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下
            File appFile = getDownloadedFile(context, completedDownloadId);
            if (appFile != null) {
                uri = Uri.fromFile(appFile);
            } else {
                uri = null;
            }
        } else {
            File appFile = new File(downloadDir, apkFileName);
            uri = FileProvider7.getUriForFile(context, appFile);
            LogUtil.debug("Peek: uri= " + uri.toString());
        }
        return uri;
    }

    /**
     * 通过下载id获取下载完成的文件
     */
    public static File getDownloadedFile(Context context, long completedDownloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context
                .DOWNLOAD_SERVICE);
        File appFile = null;
        if (completedDownloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(completedDownloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String downloadPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!StringUtil.isEmpty(downloadPath)) {
                        appFile = new File(Uri.parse(downloadPath).getPath());
                    }
                }
                cursor.close();
            }
        }
        return appFile;
    }

    public void setApkFileName(String apkFileName) {
        this.apkFileName = apkFileName;
    }

}
