/*
 * Robolectric tests that drive the recognition_qrcode channel through MainActivity's engine. They
 * draw QR codes with QRCodeWriter into a PNG, invoke the method as Dart would, and build the
 * QRImageActivity from the intent MainActivity recorded. They then tap an arrow or the button and
 * hand the screen's result back to MainActivity, which checks the reply DartCall holds. The last
 * test skips the plugin: it fills QRImageActivity's statics and ViewConfig itself and checks the
 * arrow's margins against fit-centre arithmetic.
 */
package com.dalvario.qrcode.recognition_qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinorix.agentappPro.DartCall;
import com.prinorix.agentappPro.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QrChooserTest {
    private static final int CODE_SIZE = 200;

    /** A white image with a QR code of each text side by side, each CODE_SIZE pixels square. */
    private static byte[] image(String... texts) throws Exception {
        // The width is CODE_SIZE per text and at least one column, so image() with no text still
        // gives a blank 200 × 200 image with no code.
        Bitmap bitmap = Bitmap.createBitmap(CODE_SIZE * Math.max(texts.length, 1), CODE_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < texts.length; i++) {
            BitMatrix matrix = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
            for (int y = 0; y < CODE_SIZE; y++) {
                for (int x = 0; x < CODE_SIZE; x++) {
                    // Each code fills its own column, offset by i × CODE_SIZE, so the codes'
                    // centres are at 100 and 300 px across.
                    bitmap.setPixel(i * CODE_SIZE + x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the pixels the plugin decodes are exactly the drawn ones.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static DartCall recognise(MainActivity main, byte[] image) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("image", image);
        return DartCall.invoke(main, "recognition_qrcode", "recognitionQrcode", arguments);
    }

    private static List<ImageView> arrows(QRImageActivity screen) {
        RelativeLayout root = screen.findViewById(R.id.root_view);
        List<ImageView> arrows = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Arrows are counted as the root's ImageViews with no id; the layout's own image view
            // has one.
            if (child instanceof ImageView && child.getId() == View.NO_ID) {
                arrows.add((ImageView) child);
            }
        }
        return arrows;
    }

    private static QRImageActivity openScreen(MainActivity main) {
        // The started intent is reused to build the screen, so that receiveResult later matches
        // the request the plugin made.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRImageActivity.class.getName(), started.intent.getComponent().getClassName());
        QRImageActivity screen = Robolectric.buildActivity(QRImageActivity.class, started.intent).setup().get();
        // Runs whatever the screen posted to the main looper before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void returnResult(MainActivity main, QRImageActivity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // Hands the finished screen's result code and intent to MainActivity, as the system would,
        // which reaches the plugin's onActivityResult.
        shadowOf(main).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void twoCodesShowArrowsAtTheirCentresAndTheTappedOneAnswers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartCall reply = recognise(main, image("alpha", "beta"));
        // No answer yet: the reply waits for the screen to close.
        assertFalse(reply.answered);
        QRImageActivity screen = openScreen(main);

        ImageView imageView = screen.findViewById(R.id.img_view);
        // Fit-centre scale of the 400 × 200 image. For a 480 × 800 view, min(480/400, 800/200) =
        // 1.2, and top = (800 − 240) / 2 = 280.
        float scale = Math.min(imageView.getWidth() / (2f * CODE_SIZE), imageView.getHeight() / (float) CODE_SIZE);
        float top = (imageView.getHeight() - CODE_SIZE * scale) / 2;
        List<ImageView> arrows = arrows(screen);
        assertEquals(2, arrows.size());
        for (int i = 0; i < 2; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrows.get(i).getLayoutParams();
            // 48 is twice the default half size of 24, since the call sent no icon sizes.
            assertEquals(48, params.width);
            float centreX = params.leftMargin + 24;
            float centreY = params.topMargin + 24;
            // An entry whose a().centerX() is below CODE_SIZE is taken as the left code, expected
            // at 0.5 × CODE_SIZE, and otherwise at 1.5 × CODE_SIZE. The 3 px tolerance covers
            // truncation.
            float codeX = QRImageActivity.resultList.get(i).a().centerX() < CODE_SIZE ? 0.5f : 1.5f;
            assertEquals(codeX * CODE_SIZE * scale, centreX, 3);
            assertEquals(top + CODE_SIZE / 2f * scale, centreY, 3);
        }

        for (ImageView arrow : arrows) {
            // Relies on the arrows being added in resultList order, so an arrow's index picks its
            // entry.
            if (QRImageActivity.resultList.get(arrows.indexOf(arrow)).c().equals("beta")) {
                arrow.performClick();
            }
        }
        returnResult(main, screen);
        assertEquals("beta", reply.value);
    }

    @Test
    public void theButtonAnswersWithNothingAndAnImageWithoutCodesOpensNoScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartCall reply = recognise(main, image("alpha"));
        QRImageActivity screen = openScreen(main);
        // The button finishes without a result, so the plugin answers null.
        screen.findViewById(R.id.btn).performClick();
        returnResult(main, screen);
        assertTrue(reply.answered);
        assertNull(reply.value);

        // An image with no code is answered at once and starts no screen.
        DartCall none = recognise(main, image());
        assertTrue(none.answered);
        assertNull(none.value);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** A tall bitmap is fit-centred with bars left and right; each arrow sits on its rect's centre. */
    @Test
    public void arrowsAreCentredOnTheirCodesInTheFitCentredImage() {
        // A tall 100 × 1000 bitmap with one rect from (10,100) to (50,300), whose centre is
        // (30,200).
        QRImageActivity.qrBitmap = Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888);
        QRImageActivity.resultList = Collections.singletonList(new f.f.f.b.a.a(new Rect(10, 100, 50, 300), "x"));
        ViewConfig cfg = ViewConfig.getInstance();
        // These settings stay on the shared ViewConfig after this test; half sizes of 5 and 7 make
        // a 10 × 14 arrow.
        cfg.iconBytes = null;
        cfg.iconHalfWidth = 5;
        cfg.iconHalfHeight = 7;
        ActivityController<QRImageActivity> controller = Robolectric.buildActivity(QRImageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        QRImageActivity screen = controller.get();

        ImageView imageView = screen.findViewById(R.id.img_view);
        // The height bounds the scale. For a 480 × 800 view, scale = 0.8 and left = (480 − 80) / 2
        // = 200, so leftMargin = round(200 + 24 − 5) = 219 and topMargin = round(160 − 7) = 153.
        float scale = imageView.getHeight() / 1000f;
        float left = (imageView.getWidth() - 100 * scale) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrows(screen).get(0).getLayoutParams();
        assertEquals(Math.round(left + 30 * scale - 5), params.leftMargin);
        assertEquals(Math.round(200 * scale - 7), params.topMargin);
        assertEquals(10, params.width);
        assertEquals(14, params.height);
    }
}
