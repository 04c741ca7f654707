/*
 * Checks the result codes, descriptions and fields that the OCR decode helpers and the recognition
 * engine return under different conditions. These conditions are the card the fake engine sees, a
 * missing image file, a missing engine ID and an engine whose information check fails. The tests
 * put the card in view through the static TRECAPIImpl.cardInView field. Because that field is
 * shared by every engine instance and every test, noCardInView clears it after each test.
 */
package com.prinorix.flutter_plugin_ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.evrozo.android.cameraview.h;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;
import com.evrozo.engine.c.RecognitionEngine;
import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.prinorix.flutter_plugin_ocr.decode.CustomOcrDecode;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionRulesTest {
    /**
     * A 400 by 300 frame. RECT lies wholly inside it, covering x 10 to 390 and y 20 to 280.
     */
    private static final Bitmap FRAME = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    private static final Rect RECT = new Rect(10, 20, 390, 280);

    /** An engine whose check of the read information fails. */
    private static final TRECAPI CHECK_FAILS = new TRECAPIImpl() {
        @Override
        public TStatus TR_RECOCR() {
            return TStatus.ERR_HTTP_RECEIVE_400;
        }
    };

    @After
    public void noCardInView() {
        TRECAPIImpl.cardInView = null;
    }

    /**
     * Writes FRAME as a JPEG at quality 90 to card.jpg in the app's files directory and returns
     * its path. Each call overwrites the same file.
     */
    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            FRAME.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void decodeByPathAnswersWithTheCodeOfWhereItStopped() throws Exception {
        String path = picture();
        TRECAPIImpl.cardInView = FlutterPluginOcrPluginTest.BANK_CARD;
        // The expected codes show where decoding stopped: 801 with a null engine ID, 802 when the
        // path names no file, and 400 when the check fails.
        assertEquals(801, CustomOcrDecode.decodeByPath(path, new TRECAPIImpl(), null).getCode());
        assertEquals(802, CustomOcrDecode.decodeByPath(path + ".missing", new TRECAPIImpl(), TengineID.TIDBANK).getCode());
        assertEquals(400, CustomOcrDecode.decodeByPath(path, CHECK_FAILS, TengineID.TIDBANK).getCode());

        InfoCollection bank = CustomOcrDecode.decodeByPath(path, new TRECAPIImpl(), TengineID.TIDBANK);
        assertEquals(200, bank.getCode());
        assertEquals("TR_RECOCR OK", bank.getDesc());
        assertEquals("牡丹卡", bank.getFieldString(TFieldID.TBANK_CARD_NAME));
        assertTrue(bank.getAllinfo().startsWith("银行卡号: 6222020200112233445\n"));

        TRECAPIImpl.cardInView = null;
        // With no card in view, the read itself fails, so the test expects 800 and the "Fail"
        // description instead of 200.
        InfoCollection none = CustomOcrDecode.decodeByPath(path, new TRECAPIImpl(), TengineID.TIDBANK);
        assertEquals(800, none.getCode());
        assertEquals("TR_RECOCR Fail", none.getDesc());
    }

    @Test
    public void idCardsKeepTheirFieldsAndOtherCardsOnlyTheText() throws Exception {
        TRECAPIImpl.cardInView = FlutterPluginOcrPluginTest.ID_CARD;
        InfoCollection id = CustomOcrDecode.decodeByBitmap(FRAME, new TRECAPIImpl(), TengineID.TIDCARD2);
        assertEquals("张三", id.getFieldString(TFieldID.NAME));
        assertTrue(id.getAllinfo().contains("110101199001011234"));

        // The same card read with the licence engine keeps its text in allinfo, but the test
        // expects the NAME field to stay unset.
        InfoCollection licence = CustomOcrDecode.decodeByBitmap(FRAME, new TRECAPIImpl(), TengineID.TIDJSZCARD);
        assertEquals(200, licence.getCode());
        assertNull(licence.getFieldString(TFieldID.NAME));
        assertTrue(licence.getAllinfo().contains("张三"));
    }

    /**
     * Sets the supported engine before building the config, then runs b() to take a picture or a()
     * to scan. A null finder view and a null activity are passed.
     */
    private static h scan(TRECAPI engine, boolean take) {
        engine.TR_SetSupportEngine(TengineID.TIDBANK);
        EngineConfig config = new EngineConfig(engine, TengineID.TIDBANK);
        RecognitionEngine recognition = new RecognitionEngine();
        return take ? recognition.b(FRAME, RECT, null, null, engine, config) : recognition.a(FRAME, RECT, null, null, engine, config);
    }

    @Test
    public void scanningGivesNothingWithoutACardWhereTakingGivesAFailure() {
        // Scanning with no card yields no result at all. Taking a picture yields a result whose
        // info still has the default code 0.
        assertNull(scan(new TRECAPIImpl(), false));
        assertEquals(0, scan(new TRECAPIImpl(), true).a().getCode());
        assertEquals(400, scan(CHECK_FAILS, false).a().getCode());
        assertEquals(400, scan(CHECK_FAILS, true).a().getCode());

        TRECAPIImpl.cardInView = FlutterPluginOcrPluginTest.BANK_CARD;
        for (boolean take : new boolean[]{false, true}) {
            InfoCollection info = scan(new TRECAPIImpl(), take).a();
            assertEquals(200, info.getCode());
            assertEquals("6222020200112233445", info.getFieldString(TFieldID.BQ_NUM));
        }
    }
}
