/*
 * Robolectric tests of the flutter_ocr_plugin channel through MainActivity. startOcr itself ends
 * in an expired-engine toast, so the tests launch SimpleCustomUI2PhotoActivity with an
 * EngineConfig themselves. TRECAPIImpl.cardInView sets the fields a frame reads as, and frames go
 * in through onPreviewFrame. The finished screen's result is handed back to MainActivity, and the
 * JSON string in the reply is checked. The album tests drive the picture picker with a JPEG or PNG
 * file written to the files dir.
 */
package com.prinorix.flutter_plugin_ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.luck.picture.lib.basic.PictureSelectorActivity;
import com.prinorix.agentappPro.DartCall;
import com.prinorix.agentappPro.MainActivity;
import com.prinorix.flutter_plugin_ocr.ui.SimpleCustomUI2PhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginOcrPluginTest {
    /**
     * Field values set as the card in view. EnumMap iterates in TFieldID declaration order, which
     * fixes the "first value" that scanCard checks in the logs.
     */
    static final Map<TFieldID, String> BANK_CARD = new EnumMap<>(TFieldID.class);
    static final Map<TFieldID, String> ID_CARD = new EnumMap<>(TFieldID.class);

    static {
        BANK_CARD.put(TFieldID.TBANK_NUM, "6222020200112233445");
        BANK_CARD.put(TFieldID.TBANK_NAME, "工商银行");
        BANK_CARD.put(TFieldID.TBANK_ORGCODE, "01020000");
        BANK_CARD.put(TFieldID.TBANK_CLASS, "借记卡");
        BANK_CARD.put(TFieldID.TBANK_CARD_NAME, "牡丹卡");
        ID_CARD.put(TFieldID.NAME, "张三");
        ID_CARD.put(TFieldID.SEX, "男");
        ID_CARD.put(TFieldID.FOLK, "汉");
        ID_CARD.put(TFieldID.BIRTHDAY, "1990-01-01");
        ID_CARD.put(TFieldID.NUM, "110101199001011234");
        ID_CARD.put(TFieldID.ADDRESS, "北京市东城区");
        ID_CARD.put(TFieldID.ISSUE, "北京市公安局");
        ID_CARD.put(TFieldID.PERIOD, "2010.01.01-2030.01.01");
    }

    /**
     * A new MainActivity for each test.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private DartCall reply;

    @After
    public void noCardInView() {
        // cardInView is static, so clearing it keeps one test's card out of the next.
        TRECAPIImpl.cardInView = null;
    }

    private DartCall startOcr(String iCardType, String scanMode) {
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("iCardType", iCardType);
        arguments.put("scanMode", scanMode);
        return DartCall.invoke(main, "flutter_ocr_plugin", "startOcr", arguments);
    }

    /** startOcr from Dart, then, behind the engine's expiry check, the screen launched as intentOcr does. */
    private SimpleCustomUI2PhotoActivity openScreen(String iCardType) {
        // Scan mode "1"; the expiry refusal has already answered this reply.
        reply = startOcr(iCardType, "1");
        // Dart has had the refusal's error; what follows is the screen's own answer.
        reply.answered = false;
        EngineConfig config = new EngineConfig(new TRECAPIImpl(), FlutterPluginOcrPlugin.tengineID);
        config.setResultCode(801);
        main.startActivityForResult(new Intent(main, SimpleCustomUI2PhotoActivity.class)
                .putExtra(EngineConfig.class.getSimpleName(), config), 800);
        // The intent MainActivity recorded builds the screen, so receiveResult later matches the
        // launch.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SimpleCustomUI2PhotoActivity.class, started).setup().get();
    }

    private void returnResult(Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static FinderView finderView(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only the content frame's direct children are searched, so the FinderView must sit
            // right under it.
            if (child instanceof FinderView) {
                return (FinderView) child;
            }
        }
        throw new AssertionError("no FinderView");
    }

    private static Bitmap frame() {
        // A blank 720 × 1280 frame; what it reads as depends only on cardInView.
        return Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 tries 10 ms apart, idling the main looper each time so work posted from other
        // threads runs; the final assert fails if the condition never holds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startOcrEndsInTheExpiredEngineToastAndOpensNoScreen() {
        DartCall call = startOcr("3", "1");
        // The first call shows the expiry toast, starts no screen, and still answers Dart.
        assertEquals("引擎过期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(call.answered);

        startOcr("3", "0");
        assertTrue(ShadowToast.showedToast("银行卡只支持扫描识别"));
        startOcr("4", "1");
        assertTrue(ShadowToast.showedToast("驾驶证仅支持拍照识别"));
        // Counts every toast over the three calls, not only the two refusals.
        assertEquals(5, ShadowToast.shownToastCount());
    }

    /** The screen for the card type, with its tip and bottom text checked, reads one frame of the card. */
    private JSONObject scanCard(String iCardType, Map<TFieldID, String> card, String tip, String bottom) throws Exception {
        SimpleCustomUI2PhotoActivity screen = openScreen(iCardType);
        assertEquals(tip, finderView(screen).getTipText());
        assertEquals(bottom, ((TextView) screen.findViewById(R.id.tv_bottom_view)).getText().toString());
        // Set before the frame, so this frame reads as the card.
        TRECAPIImpl.cardInView = card;
        screen.onPreviewFrame(frame());
        returnResult(screen);
        String field = card.values().iterator().next();
        // No log line may contain the card's first field.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(field)));
        return new JSONObject((String) reply.value);
    }

    @Test
    public void aBankCardInViewAnswersDartWithTheBankKeysAndTheFrame() throws Exception {
        // Card type "3" shows the bank-card tip and bottom text and answers with the bank keys.
        JSONObject json = scanCard("3", BANK_CARD, "识别银行卡", "请将银行卡置于框内，尽可能对齐边缘");
        assertEquals("6222020200112233445", json.getString("bank_num"));
        assertEquals("工商银行", json.getString("bank_name"));
        assertEquals("01020000", json.getString("bank_orgcode"));
        assertEquals("借记卡", json.getString("bank_class"));
        assertEquals("牡丹卡", json.getString("card_name"));
        // The frame comes back as Base64 text that decodes to at least one byte.
        assertTrue(Base64.decode(json.getString("BankCardImage"), Base64.DEFAULT).length > 0);
    }

    @Test
    public void anIdCardInViewAnswersDartWithTheIdKeys() throws Exception {
        // Card type "1" shows the ID-card tip and bottom text and answers with the ID keys.
        JSONObject json = scanCard("1", ID_CARD, "识别身份证", "请将身份证置于框内，尽可能对齐边缘");
        assertEquals("张三", json.getString("name"));
        assertEquals("110101199001011234", json.getString("num"));
        assertEquals("男", json.getString("sex"));
        assertEquals("汉", json.getString("folk"));
        assertEquals("1990-01-01", json.getString("birthday"));
        assertEquals("北京市东城区", json.getString("address"));
        assertEquals("北京市公安局", json.getString("issue"));
        assertEquals("2010.01.01-2030.01.01", json.getString("period"));
        assertFalse(json.getString("cardImage").isEmpty());
    }

    @Test
    public void aFrameWithNoCardIsNotTheEndAndTheModeButtonSwitchesModes() {
        SimpleCustomUI2PhotoActivity screen = openScreen("3");
        // No card is in view, so the frame leaves the screen open.
        screen.onPreviewFrame(frame());
        assertFalse(screen.isFinishing());

        TextView mode = screen.findViewById(R.id.tv_custom_view_mode);
        mode.performClick();
        // The mode view's text changes to the scan label after the click.
        assertEquals("扫描", mode.getText().toString());
        // A picture taken with no card in view ends the screen, and Dart gets an error.
        screen.onPreviewFrame(frame());
        returnResult(screen);
        // Dart is answered once the screen ends.
        assertTrue(reply.answered);
    }

    private PictureSelectorActivity pickFromAlbum(SimpleCustomUI2PhotoActivity screen, File image) throws Exception {
        screen.findViewById(R.id.tv_custom_view_photo).performClick();
        // Tapping the photo view starts the picker, which starts the system ACTION_PICK; the
        // file's URI is fed back as that pick's result.
        Intent pickerIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pickerIntent).setup().get();
        Intent systemPicker = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, systemPicker.getAction());
        shadowOf(picker).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return picker;
    }

    private File image(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(main.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank frame at quality 90, written in the chosen format.
            frame().compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void anAlbumJpegIsReadAndAnsweredWithItsCompressedCopy() throws Exception {
        SimpleCustomUI2PhotoActivity screen = openScreen("3");
        TRECAPIImpl.cardInView = BANK_CARD;
        File jpeg = image("card.jpg", Bitmap.CompressFormat.JPEG);
        PictureSelectorActivity picker = pickFromAlbum(screen, jpeg);
        // The picker may finish only after background work posts back, so the test waits while
        // idling the main looper.
        waitUntil(picker::isFinishing);
        // The picker's result goes to the screen the way the system would deliver it.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(screen::isFinishing);
        returnResult(screen);

        JSONObject json = new JSONObject((String) reply.value);
        assertEquals("6222020200112233445", json.getString("bank_num"));
        assertEquals("牡丹卡", json.getString("card_name"));
        // Smaller than ignoreBy, the compressed copy is the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Base64.decode(json.getString("BankCardImage"), Base64.DEFAULT));
    }

    @Test
    public void anAlbumPngIsRefusedWithAToast() throws Exception {
        SimpleCustomUI2PhotoActivity screen = openScreen("3");
        PictureSelectorActivity picker = pickFromAlbum(screen, image("card.png", Bitmap.CompressFormat.PNG));
        waitUntil(picker::isFinishing);
        // A PNG from the album gets the unsupported-format toast and the screen closes.
        assertEquals("暂不支持该图片格式识别，请切换扫描识别并重新识别该证件", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
