package cn.gov.cyvito.sz.utils.qrcode.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扫描结果：shown in place of the camera after a scan; its button goes back to scanning through
 * the ScanCallback.
 */
public class ScanResultFragment extends Fragment {

    private CodeUtils.ScanCallback scanCallback;

    public void setScanCallback(CodeUtils.ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        TextView message = new TextView(inflater.getContext());
        message.setText("扫描完成");
        root.addView(message);

        Button again = new Button(inflater.getContext());
        again.setText("继续扫描");
        again.setOnClickListener(v -> {
            if (scanCallback != null) {
                scanCallback.onScanCallback();
            }
        });
        root.addView(again);
        return root;
    }
}
