/*
 * Runs a QR-code scanning screen. onCreate puts a CaptureFragment in the container with a
 * callback; any non-empty decoded text is posted as an EventScan carrying the method name from the
 * launch intent, and the activity then finishes. A picture returned under
 * REQUEST_CODE_TAKE_PICTURE is decoded from its file path the same way. Failures show a retry
 * toast and leave the screen open.
 */
package cn.gov.cyvito.sz.utils.qrcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.gov.cyvito.sz.R;
import cn.gov.cyvito.sz.activity.TemplateActivity;
import cn.gov.cyvito.sz.event.EventScan;
import cn.gov.cyvito.sz.utils.ImageUtil;

import com.pelbevik.common.util.ActivityUtil;
import com.pelbevik.common.util.EventBusUtil;
import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.ToastUtil;

import java.net.URISyntaxException;

/**
 * 自定义扫描界面
 */
public class CaptureActivity extends TemplateActivity {

    /**
     * 扫描用于返回结果
     */
    public static final String EXTRA_FOR_RESULT = "EXTRA_FOR_RESULT";
    /**
     * 扫描后返回字符串结果
     */
    public static final String RESULT_URL = "RESULT_URL";
    /**
     * 选择图片
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x1001;

    /**
     * Taken from the METHOD_NAME extra, "" if absent, and sent back inside every EventScan so the
     * receiver can tell which caller asked.
     */
    private String methodName;
    private CaptureFragment captureFragment;
    private ScanResultFragment scanResultFragment;

    public static final String METHOD_NAME = "METHOD_NAME";

    public static void launchActivity(Context context, String methodName) {
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        intent.putExtra(METHOD_NAME, methodName);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Sets only EXTRA_FOR_RESULT and no METHOD_NAME, so methodName is "" for scans started this
     * way.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        intent.putExtra(EXTRA_FOR_RESULT, true);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 处理扫描得到的二维码文本
     *
     * @param data 二维码文本
     */
    private void decodeQrText(String data) throws URISyntaxException {
        LogUtil.i(CaptureActivity.class, data);
        EventBusUtil.post(new EventScan(methodName, data));
        finish();
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            // An empty result is ignored without a message, leaving the scanner open.
            if (!TextUtils.isEmpty(result)) {
                try {
                    decodeQrText(result);
                } catch (URISyntaxException e) {
                    LogUtil.i(getClass(), e.toString());
                    ToastUtil.show("解析二维码失败,请重试", 3000);
                }
            }
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtil.show("解析二维码失败,请重试", 3000);
        }
    };

    /**
     * Reuses the existing CaptureFragment when there is one, creating it only if null, then swaps
     * it back into the container.
     */
    CodeUtils.ScanCallback scanCallback = new CodeUtils.ScanCallback() {
        @Override
        public void onScanCallback() {
            if (captureFragment == null) {
                captureFragment = new CaptureFragment();
                captureFragment.setAnalyzeCallback(analyzeCallback);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result for the picture request that carries data; other
        // results are left to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TAKE_PICTURE && data != null) {
            Uri uri = data.getData();
            try {
                // The content Uri is turned into a file path first; an exception from that step or
                // from analyzeBitmap is caught below and shown as the same toast.
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                decodeQrText(result);
                            } catch (URISyntaxException e) {
                                LogUtil.i(getClass(), e.toString());
                                ToastUtil.show("解析二维码失败,请重试", 3000);
                            }
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        ToastUtil.show("解析二维码失败,请重试", 3000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("解析二维码失败,请重试", 3000);
            }

        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);

        captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

        // Created only to hold scanCallback, which puts the capture fragment back; it is not
        // placed in the container here.
        scanResultFragment = new ScanResultFragment();
        scanResultFragment.setScanCallback(scanCallback);

        // Hides the title bar provided by TemplateActivity.
        mTitleBar.setVisibility(View.GONE);

        methodName = getIntentString(METHOD_NAME, "");
    }
}
