/*
 * Holds the ScanCallback its owner sets, in a field that each call replaces; the fragment builds
 * no view of its own.
 */
package cn.gov.cyvito.sz.utils.qrcode.activity;

import android.support.v4.app.Fragment;

/**
 * 扫描结果：holds the ScanCallback that takes the scan screen back to the camera.
 */
public class ScanResultFragment extends Fragment {

    private CodeUtils.ScanCallback scanCallback;

    public void setScanCallback(CodeUtils.ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}
