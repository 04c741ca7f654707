/*
 * Feeds Luban four files, runs it and checks each one's outcome, which the listener reports keyed
 * by the source Uri string. The files are a large noisy JPEG, a small JPEG, a small PNG and a file
 * of zero bytes named like a JPEG. Compression finishes off the test thread, so the test waits by
 * idling the main looper until all four outcomes arrive.
 */
package com.prinorix.flutter_plugin_ocr.top.zibin.luban;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LubanTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills every pixel with opaque random colour from a fixed seed, so each run yields the same
     * image. The noise compresses poorly, so a 1600 by 1200 JPEG at quality 100 stays above 1 MiB.
     */
    private File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        int[] noise = new int[width * height];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(noise, width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return file;
    }

    @Test
    public void largeImagesAreScaledDownSmallOnesCopiedAndPngsStayPngs() throws Exception {
        File large = image("large.jpg", 1600, 1200, Bitmap.CompressFormat.JPEG);
        File small = image("small.jpg", 40, 30, Bitmap.CompressFormat.JPEG);
        File png = image("small.png", 40, 30, Bitmap.CompressFormat.PNG);
        // This file is only zero bytes, so it cannot decode as an image, and the test expects an
        // error for it.
        File notImage = new File(context.getFilesDir(), "notes.jpg");
        Files.write(notImage.toPath(), new byte[300 * 1024]);
        assertTrue(large.length() > 1024 * 1024);

        Map<String, Object> results = new HashMap<>();
        // An array, because the anonymous listener can only write through a final reference.
        boolean[] started = {false};
        Luban.with(context)
                .load(Arrays.asList(Uri.fromFile(large), Uri.fromFile(small), Uri.fromFile(png), Uri.fromFile(notImage)))
                .ignoreBy(100)
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                        started[0] = true;
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        results.put(source, compressFile);
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        results.put(source, e);
                    }
                }).launch();
        // onStart must already have run when launch returns.
        assertTrue(started[0]);
        // Waits at most 1000 rounds of 10 ms. Each round idles the main looper so that callbacks
        // posted there run, and the loop ends as soon as all four results are in.
        for (int i = 0; i < 1000 && results.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File largeOut = (File) results.get(Uri.fromFile(large).toString());
        assertTrue(largeOut.length() < large.length());
        assertTrue(largeOut.getPath().endsWith(".jpg"));
        // Compressed output is expected in the app's cache directory.
        assertEquals(context.getCacheDir(), largeOut.getParentFile());
        File smallOut = (File) results.get(Uri.fromFile(small).toString());
        // A small image is expected to be copied byte for byte, not re-encoded.
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(smallOut.toPath()));
        assertTrue(((File) results.get(Uri.fromFile(png).toString())).getPath().endsWith(".png"));
        assertTrue(results.get(Uri.fromFile(notImage).toString()) instanceof Throwable);
    }
}
