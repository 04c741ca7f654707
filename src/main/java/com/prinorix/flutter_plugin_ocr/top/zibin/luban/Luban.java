/*
 * Works as a builder, then a runner. with, load, ignoreBy and setCompressListener only fill
 * fields; launch calls onStart on the caller's thread, then a new thread walks the sources in load
 * order. For each URI a provider opens it through the content resolver. compress reads it whole
 * into memory, checks the PNG signature to pick the ending and format, and writes either the same
 * bytes or a subsampled re-encode. Each outcome is posted to the main looper. A listener must be
 * set before launch, because onStart is called on it directly.
 */
package com.prinorix.flutter_plugin_ocr.top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prinorix.flutter_plugin_ocr.top.zibin.luban.io.ArrayPoolProvide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images into the cache dir, one source after another on a worker thread; the listener
 * hears of each on the main thread. A source of at most ignoreBy KB is copied as it is; a larger one
 * is scaled down by halves until its longer side is at most MAX_SIDE pixels and encoded again. A PNG
 * stays a PNG and keeps the .png ending; anything else becomes a .jpg.
 */
public class Luban {
  /**
   * This is the target for the longer side. It is reached by power-of-two subsampling, so a result
   * can be well under it: a 1300 px side becomes 650.
   */
  private static final int MAX_SIDE = 1280;
  /**
   * Applies to JPEG; PNG encoding is lossless and ignores the quality.
   */
  private static final int QUALITY = 60;

  private final Context context;
  private final List<Uri> sources = new ArrayList<>();
  /**
   * Measured in KB and compared with ignoreBy * 1024 bytes, so the default leaves alone anything
   * up to 102,400 bytes.
   */
  private int ignoreBy = 100;
  private OnNewCompressListener listener;

  private Luban(Context context) {
    this.context = context;
  }

  public static Luban with(Context context) {
    return new Luban(context);
  }

  public Luban load(List<Uri> uris) {
    // Adds to any earlier load; the order gives each source its index.
    sources.addAll(uris);
    return this;
  }

  /**
   * Sources of at most this many KB are not compressed.
   */
  public Luban ignoreBy(int size) {
    ignoreBy = size;
    return this;
  }

  public Luban setCompressListener(OnNewCompressListener listener) {
    this.listener = listener;
    return this;
  }

  public void launch() {
    listener.onStart();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      for (int i = 0; i < sources.size(); i++) {
        // The index goes into the output name, which keeps files from one run apart when they
        // share a millisecond.
        InputStreamProvider provider = provider(sources.get(i), i);
        // Taken before compressing so the listener gets the source's string on failure too.
        String source = provider.getPath();
        try {
          File file = compress(provider);
          // Posted so the listener runs on the main thread; the worker goes on to the next source
          // without waiting.
          mainHandler.post(() -> listener.onSuccess(source, file));
        } catch (IOException | RuntimeException e) {
          mainHandler.post(() -> listener.onError(source, e));
        } finally {
          // Closed after success and failure alike.
          provider.close();
        }
      }
    }).start();
  }

  private InputStreamProvider provider(Uri uri, int index) {
    return new InputStreamAdapter() {
      @Override public InputStream openInternal() throws IOException {
        return context.getContentResolver().openInputStream(uri);
      }

      @Override public String getPath() {
        return uri.toString();
      }

      @Override public int getIndex() {
        return index;
      }
    };
  }

  private File compress(InputStreamProvider provider) throws IOException {
    byte[] data = read(provider);
    // Checks the first four bytes of the PNG signature; the length check keeps the indexes in
    // range. Anything else, including data that is no image, gets .jpg.
    boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    File file = new File(context.getCacheDir(),
        "luban_" + System.currentTimeMillis() + "_" + provider.getIndex() + (png ? ".png" : ".jpg"));
    Bitmap bitmap = null;
    // With the default of 100, a 150 KB source exceeds 102,400 bytes and is re-encoded, while a 90
    // KB one is copied byte for byte.
    if (data.length > ignoreBy * 1024) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      // If the bounds decode fails, both sizes are -1. The loop below then never runs, and the
      // full decode's null raises the IOException.
      int longerSide = Math.max(options.outWidth, options.outHeight);
      options.inJustDecodeBounds = false;
      options.inSampleSize = 1;
      // Uses integer division. For a 4000 px side: 4000 > 1280, then 2000 > 1280, then 1000 fits,
      // so inSampleSize is 4.
      while (longerSide / options.inSampleSize > MAX_SIDE) {
        options.inSampleSize *= 2;
      }
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      if (bitmap == null) {
        throw new IOException("not an image: " + provider.getPath());
      }
    }
    // try-with-resources closes the stream even when compress or write throws.
    try (OutputStream out = new FileOutputStream(file)) {
      if (bitmap == null) {
        out.write(data);
      } else {
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
      }
    }
    return file;
  }

  private static byte[] read(InputStreamProvider provider) throws IOException {
    try (InputStream in = provider.open()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The pooled buffer of at least 16 KB is reused across reads; each chunk is copied into out,
      // so only out holds the result.
      byte[] buffer = ArrayPoolProvide.getInstance().get(16 * 1024);
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
