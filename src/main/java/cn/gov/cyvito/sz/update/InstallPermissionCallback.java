/*
 * Handles the prompt that ApkInstallCallback shows when package installs are not permitted.
 * Confirming only notifies the manager's download-success listener, if one is set, and cancelling
 * does nothing.
 */
package cn.gov.cyvito.sz.update;

import com.pelbevik.common.callback.ConfirmCallback;

class InstallPermissionCallback implements ConfirmCallback {

    final ApkInstallCallback owner;

    InstallPermissionCallback(ApkInstallCallback owner) {
        this.owner = owner;
    }

    @Override
    public void ok() {
        if (owner.manager.downloadSuccessListener != null)
            owner.manager.downloadSuccessListener.downloadSuccess();
    }

    @Override
    public void cancel() {

    }
}
