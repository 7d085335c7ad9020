/*
 * Confirm callback for the install dialog shown after a download completes. On Android 8.0 and
 * later, ok() checks whether this app may install packages. If it may not, it shows a dialog that
 * cannot be dismissed, whose choice goes to InstallPermissionCallback; otherwise, and on older
 * versions, it hands the path to AppDownloadManager.installApk. cancel() ends the whole app
 * through ActivityStack.
 */
package cn.gov.cyvito.sz.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.pelbevik.common.callback.ConfirmCallback;
import com.pelbevik.common.dialog.DialogUtil;

class ApkInstallCallback implements ConfirmCallback {

    final AppDownloadManager manager;
    final Context context;
    final String apkPath;

    ApkInstallCallback(AppDownloadManager manager, Context context, String apkPath) {
        this.manager = manager;
        this.context = context;
        this.apkPath = apkPath;
    }

    @Override
    public void ok() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Dialog dialog = DialogUtil.createAlertDialog(context,
                        "提示", "安装应用需要打开未知来源权限，请去设置中开启权限", "去设置", new InstallPermissionCallback(this));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                manager.installApk(context, this.apkPath);
            }
        } else {
            manager.installApk(context, this.apkPath);
        }
    }

    @Override
    public void cancel() {
        //点击了取消，但是没有更新成功并执行过安装，所以至此，直接退出APP
        ActivityStack.getInstance().exitApp();
    }
}
