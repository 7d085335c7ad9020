/*
 * Signs in, opens MainActivity and waits until the voice id has loaded. It then drives the media
 * features and checks what the test server's store recorded. Covered are talk groups opened from
 * the role dialog, live video with quality switching and talkback, commands with recipients, a
 * recorded clip and a photo, and warning pushes with their alarm. Role dialogs are built directly
 * by roleDialog instead of from the map. Activities that are started are caught with awaitStarted
 * and opened by hand, since Robolectric only records them.
 */
package cn.gov.cyvito.sz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbevik.common.util.async.AudioPlayer;
import com.pelbevik.common.util.async.MediaRecordUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import cn.gov.cyvito.sz.activity.CommandActivity;
import cn.gov.cyvito.sz.activity.LiveDisplayActivity;
import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.activity.OrganizationActivity;
import cn.gov.cyvito.sz.activity.PhotoPickCallback;
import cn.gov.cyvito.sz.activity.TalkingActivity;
import cn.gov.cyvito.sz.activity.WarningMessageDetailActivity;
import cn.gov.cyvito.sz.dialog.LoadingDialog;
import cn.gov.cyvito.sz.dialog.RecordingDialog;
import cn.gov.cyvito.sz.dialog.RoleInfoDialog;
import cn.gov.cyvito.sz.interfaces.WebViewListener;
import cn.gov.cyvito.sz.model.OrganizationInfo;
import cn.gov.cyvito.sz.model.RoleInfo;
import cn.gov.cyvito.sz.speech.realtime.RealTimeSpeechManager;
import cn.gov.cyvito.sz.utils.SpUtils;
import cn.gov.cyvito.sz.utils.WarningVoiceUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J19–J22: talk, live video and command from the role dialog (command also from the map); the warning from its push and from the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends ScreenTest {
    /**
     * Set by media() before each test; it hosts the role dialogs and command launches.
     */
    private MainActivity main;

    @Before
    public void media() throws InterruptedException {
        agreeAndInit();
        signIn("sess-101-7f3c2a9e");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Every media source reports a duration of 3000 ms, so playback can be prepared without
        // real files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        main = open(MainActivity.class, null);
        // The voice id is later used as the owner of every talk group and command.
        await(() -> ServerUrls.INSTANCE.getVoiceId() == 101L); // the web home fetches the signed-in user
    }

    /** The role dialog as the map shows it for a device. */
    private RoleInfoDialog roleDialog(int id, String imei, int deviceType) {
        RoleInfo role = new RoleInfo();
        role.setId(id);
        role.setUsername(imei);
        role.setName("设备" + id);
        role.setSerialNumber("SN-" + id);
        role.setRoleType(3);
        role.setOnlineType(3);
        role.setDeviceType(deviceType);
        RoleInfoDialog dialog = new RoleInfoDialog(main);
        dialog.showRoleInfo(role);
        dialog.show();
        return dialog;
    }

    private Intent awaitStarted() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. It keeps the intent that
        // the poll consumed.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Text of the newest toast, or null if none was shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void talkGroupStartedHeldAndStoppedOnLeave() throws Exception {
        RoleInfoDialog dialog = roleDialog(203, "860001000000203", 304);
        View call = dialog.findViewById(R.id.rlCall);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rlVideo).getVisibility());

        // no user known: no group, but the user is fetched so that the next try has a voice id
        SpUtils.saveUserInfo(null);
        click(call);
        TalkingActivity first = open(TalkingActivity.class, awaitStarted());
        assertEquals("暂时无法连线，请稍后", toast());
        // The failed try still fetches the user, so the second try has voice id 101.
        await(() -> ServerUrls.INSTANCE.getVoiceId() == 101L);
        close(first);
        // No voice group was created by the failed try.
        assertTrue(server.store().voiceGroups().isEmpty());

        click(call);
        TalkingActivity t = open(TalkingActivity.class, awaitStarted());
        assertEquals("PTT-0203", ((TextView) t.findViewById(R.id.tvDeviceNo)).getText().toString());
        // The group id arrives asynchronously and stays 0 until the server has created the group.
        await(() -> t.getGroupId() > 0);
        int group = t.getGroupId();
        Map<String, Object> g = server.store().voiceGroups().get(group);
        assertEquals(true, g.get("active"));
        assertEquals(101L, ((Number) g.get("clientUserId")).longValue());
        // The group is active, owned by user 101, and holds only device 203.
        assertEquals(Arrays.asList(203L), g.get("userIds"));

        View button = t.findViewById(R.id.ivTalkingButton);
        RealTimeSpeechManager speech = RealTimeSpeechManager.getInstance();
        touch(button, MotionEvent.ACTION_DOWN);
        // Capture runs only while the button is held.
        assertTrue(speech.isCapturing());
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(speech.isCapturing());
        // pressed again at once: refused with the busy tone
        touch(button, MotionEvent.ACTION_DOWN);
        assertFalse(speech.isCapturing());
        touch(button, MotionEvent.ACTION_UP);

        close(t);
        // Leaving the screen marks the group inactive on the server and resets the id to 0.
        await(() -> Boolean.FALSE.equals(server.store().voiceGroups().get(group).get("active")));
        await(() -> t.getGroupId() == 0);
    }

    @Test
    public void videoChainReachesLiveScreenWithQualityAndTalk() throws Exception {
        // a red-listed device is refused
        click(roleDialog(206, "860001000000206", 2).findViewById(R.id.rlVideo));
        await(() -> "权限不足".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // redlist, no stream yet, start push, then the live screen polls the url
        click(roleDialog(201, "860001000000201", 1).findViewById(R.id.rlVideo));
        Intent live = awaitStarted();
        assertEquals(LiveDisplayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(201, live.getIntExtra("EXTRA_ID", 0));
        // The push is started at standard quality before the live screen opens.
        assertEquals("标清", server.store().pushingStreams().get(201));
        LiveDisplayActivity a = open(LiveDisplayActivity.class, live);
        // Waits until the loading dialog has been shown and then hidden, which means the stream
        // URL was obtained.
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());
        // Controls are visible at first; after 6 s idle they and the quality label are hidden.
        idle(6000); // controls hide after 5 s
        assertEquals(View.GONE, a.findViewById(R.id.rlBottom).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvDisplayQuality).getVisibility());

        click(a.findViewById(R.id.tvQualityHigh));
        // Quality 2 is shown as 高清 and sent to the server as "2".
        await(() -> a.getCurrentQuality() == 2);
        assertEquals("高清", ((TextView) a.findViewById(R.id.tvDisplayQuality)).getText().toString());
        assertEquals("2", server.store().pushingStreams().get(201));

        // the other side offline: the talk fails and can be tried again
        View talk = a.findViewById(R.id.rlLiveTalking);
        // With the device offline, talk fails with a toast; the button stays enabled and the state
        // stays 0 so it can be tried again.
        server.setOnline(201, false);
        click(talk);
        await(() -> "连线失败，请重试".equals(toast()));
        assertTrue(talk.isEnabled());
        assertEquals(0, a.getTalkState());
        server.setOnline(201, true);
        click(talk);
        // State 1 means talking: the group holds device 201 and capture runs. A second tap returns
        // to state 0, closes the group and stops capture.
        await(() -> a.getTalkState() == 1);
        assertEquals(Arrays.asList(201L), server.store().voiceGroups().get(a.getGroupId()).get("userIds"));
        assertTrue(RealTimeSpeechManager.getInstance().isCapturing());
        click(talk);
        await(() -> a.getTalkState() == 0);
        assertEquals(false, server.store().voiceGroups().get(a.getGroupId()).get("active"));
        assertFalse(RealTimeSpeechManager.getInstance().isCapturing());

        close(a); // leaving stops the push that the screen started
        // Closing the screen removes the push it started.
        await(() -> !server.store().pushingStreams().containsKey(201));
    }

    @Test
    public void commandWithTextClipAndPhotoReachesServer() throws Exception {
        // Starts the command screen with the same arguments as the map's command button.
        CommandActivity.Companion.start(main, 1, null); // as the map's command button does
        CommandActivity a = open(CommandActivity.class, awaitStarted());
        View send = a.findViewById(R.id.btnSend);
        // Sending with no recipients and no content stops first at the recipient check.
        click(send);
        assertEquals("需选择至少一个收件组织或收件人！", toast());

        click(a.findViewById(R.id.tvOrganizations));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OrganizationActivity.class.getName(), pick.getComponent().getClassName());
        HashSet<OrganizationInfo> orgs = new HashSet<>();
        orgs.add(new OrganizationInfo(4, "平江派出所", 2, 2, 2, 2, null));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(OrganizationActivity.ReturnSelectOrganizations, orgs));
        assertEquals("平江派出所", ((TextView) a.findViewById(R.id.tvOrganizations)).getText().toString());
        TextView counts = a.findViewById(R.id.tvReceiverCount);
        assertEquals(View.VISIBLE, counts.getVisibility());
        // Recipient counts are shown only for picked organizations.
        assertEquals("收件人员2人，在线设备2台", counts.getText().toString());
        click(send);
        assertEquals("请输入文字或者语音内容", toast());

        EditText text = a.findViewById(R.id.etContent);
        // 151 characters are typed but only 150 are kept, and the counter reads 150/150.
        text.setText(new String(new char[151]).replace('\0', '令'));
        assertEquals(150, text.length());
        assertEquals("150/150", ((TextView) a.findViewById(R.id.tvWordCount)).getText().toString());
        text.setText("到平江路集合");
        assertEquals("6/150", ((TextView) a.findViewById(R.id.tvWordCount)).getText().toString());

        // the clip: under 3 s is refused, then a 3 s one is kept
        click(a.findViewById(R.id.btnRecord));
        Dialog rec = ShadowDialog.getLatestDialog();
        assertTrue(rec instanceof RecordingDialog);
        View hold = rec.findViewById(R.id.btnStartRecording);
        // A press and immediate release records less than three seconds, so it is refused and the
        // dialog stays open.
        touch(hold, MotionEvent.ACTION_DOWN);
        touch(hold, MotionEvent.ACTION_UP);
        idle(0);
        assertEquals("录制不足三秒钟不能形成录音记录", toast());
        assertTrue(rec.isShowing());
        touch(hold, MotionEvent.ACTION_DOWN);
        TextView left = rec.findViewById(R.id.tvRecordingTime);
        // Counts down from 60, so "57s" means three seconds have passed.
        await(() -> "57s".equals(left.getText().toString())); // three seconds counted down
        // Reads the recorder's output path by reflection and writes known bytes there, so the
        // upload can be compared byte for byte.
        Field f = RecordingDialog.class.getDeclaredField("recorder");
        f.setAccessible(true);
        File clip = new File(((MediaRecordUtil) f.get(rec)).filePath);
        byte[] clipBytes = "#!AMR\n-clip".getBytes("UTF-8");
        Files.write(clip.toPath(), clipBytes); // the microphone's file (the shadow recorder writes none)
        touch(hold, MotionEvent.ACTION_UP);
        // Releasing after three seconds closes the dialog and keeps one audio attachment; a second
        // recording is then refused.
        assertFalse(rec.isShowing());
        assertEquals(1, a.getAttachments().size());
        click(a.findViewById(R.id.btnRecord));
        assertEquals("仅能录制1条语音消息", toast());

        // the photo, as the camera hands it over (its FileProvider root is fixed by the first test's app)
        File shot = new File(app.getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 64 × 48 JPEG, handed over the way the camera callback delivers it.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new PhotoPickCallback(a).gotFullImageFromCamera(shot.getPath(), null);
        assertEquals(2, a.getAttachments().size());

        click(send);
        // Waits until the server has recorded the command.
        await(() -> !server.store().commands().isEmpty());
        Map<String, Object> cmd = server.store().commands().get(0);
        assertEquals("到平江路集合", cmd.get("message"));
        assertEquals(101L, ((Number) cmd.get("sendId")).longValue());
        assertEquals(Arrays.asList(4), cmd.get("departList"));
        long audioId = ((Number) cmd.get("audioId")).longValue();
        // The uploaded audio must be exactly the bytes written above.
        assertArrayEquals(clipBytes, server.store().uploads().get(audioId));
        List<?> photos = (List<?>) cmd.get("photoIds");
        assertEquals(1, photos.size());
        // The photo is uploaded separately, with its own id.
        assertNotEquals(audioId, ((Number) photos.get(0)).longValue());
        assertTrue(((List<?>) cmd.get("receiverIds")).contains(102L));
        await(() -> "发送成功！".equals(toast()));
        // After the success toast the screen finishes on its own, about two seconds later.
        idle(2100);
        assertTrue(a.isFinishing());

        // the role dialog's command goes to that role alone
        click(roleDialog(201, "860001000000201", 1).findViewById(R.id.rlCommand));
        CommandActivity r = open(CommandActivity.class, awaitStarted());
        // Sending to a single role shows no organization counts. The command carries that device
        // alone and no receiver ids.
        assertEquals(View.GONE, r.findViewById(R.id.tvReceiverCount).getVisibility()); // organizations' counts only
        ((EditText) r.findViewById(R.id.etContent)).setText("回电");
        click(r.findViewById(R.id.btnSend));
        await(() -> server.store().commands().size() == 2);
        assertEquals(Arrays.asList(201L), server.store().commands().get(1).get("deviceIds"));
        assertEquals(Arrays.asList(), server.store().commands().get(1).get("receiverIds"));
    }

    @Test
    public void warningPushSoundsAlarmAndOpensDetailCloseConfirms() throws Exception {
        // Takes the page's underlying WebView to reach the JavaScript interface that the page
        // calls.
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wvWeb)).getView();
        WebViewListener bridge = (WebViewListener) shadowOf(page).getJavascriptInterface("pelbevik");
        // An empty payload starts nothing.
        bridge.callWarningMessageDetail("");
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        WarningVoiceUtil alarm = WarningVoiceUtil.getInstance();
        // A push whose type is not the warning type neither sounds the alarm nor opens a screen.
        PushAgent.deliverMessage(app, new UMessage(Collections.singletonMap("type", "notice"))); // not a warning
        idle(100);
        assertFalse(alarm.isRunning());
        assertNull(shadowOf(app).getNextStartedActivity());

        Map<String, String> warning = new HashMap<>();
        warning.put("type", WarningMessageDetailActivity.TYPE);
        warning.put(WarningMessageDetailActivity.NOTIFICATION_PARAM_NAME,
                "{\"warningUser\":\"李娜\",\"warningTime\":\"2024-05-01 10:00\",\"warningContent\":\"平江路人员聚集\"}");
        // A warning push opens the detail screen with the fields taken from its JSON payload.
        PushAgent.deliverMessage(app, new UMessage(warning));
        WarningMessageDetailActivity a = open(WarningMessageDetailActivity.class, awaitStarted());
        assertEquals("李娜", ((TextView) a.findViewById(R.id.tvUser)).getText().toString());
        assertEquals("2024-05-01 10:00", ((TextView) a.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("平江路人员聚集", ((TextView) a.findViewById(R.id.tvContent)).getText().toString());
        idle(100);
        assertTrue(alarm.isRunning());
        // The alarm runs and its sound is the current one in the player.
        assertEquals(10011, AudioPlayer.getInstance().getCurrentId());
        // closing while it sounds asks first; cancel keeps both
        click(a.findViewById(R.id.tvExit));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否关闭当前警报？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(alarm.isRunning());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.tvExit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(alarm.isRunning());
        assertEquals(AudioPlayer.NO_ID, AudioPlayer.getInstance().getCurrentId());
        assertTrue(a.isFinishing());
        close(a);

        // with no alarm, back closes at once
        bridge.callWarningMessageDetail("{\"warningUser\":\"张伟\"}");
        WarningMessageDetailActivity b = open(WarningMessageDetailActivity.class, awaitStarted());
        click(b.findViewById(R.id.ivTitleBack));
        assertTrue(b.isFinishing());
    }
}
