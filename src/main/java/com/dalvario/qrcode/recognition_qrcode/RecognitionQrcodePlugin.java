/*
 * Answers one Dart call in two steps. onMethodCall decodes the image and runs findCodes; an empty
 * result is answered at once. Otherwise the call's options go into the shared ViewConfig instance,
 * the bitmap and codes go into QRImageActivity's static fields, and the Result waits in pending
 * while the screen is started for a result. onActivityResult then answers pending with the picked
 * text. The launch intent carries no extras, so the screen's inputs travel only through those
 * shared statics, which must be filled before the launch; the activity used for the launch comes
 * from onAttachedToActivity.
 */
package com.dalvario.qrcode.recognition_qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel "recognition_qrcode". "recognitionQrcode" takes an image's bytes ("image") and the
 * screen's options ("buttonText", "buttonTextSize", "iconBytes", "iconHalfWidth", "iconHalfHeight"),
 * finds the QR codes in the image and lets the user pick one on QRImageActivity. The reply is the
 * picked code's text, or null when none was picked or the image holds no code.
 */
public class RecognitionQrcodePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {
  /**
   * Key of the picked text in the result intent; ResultClickListener writes it and
   * onActivityResult reads it back.
   */
  static final String EXTRA_TEXT = "text";
  /**
   * Tags this plugin's launch so onActivityResult can pass over results that other listeners on
   * the same activity started.
   */
  private static final int REQUEST_CODE = 0x5152;
  /**
   * Used when Dart leaves out a half size, which gives a 48 × 48 px arrow.
   */
  private static final double DEFAULT_ICON_HALF_SIZE = 24;

  private MethodChannel channel;
  private Activity activity;
  /**
   * Dart's reply while QRImageActivity is open. It is set just before the launch and cleared once
   * answered, so a second result with the same request code returns false.
   */
  private MethodChannel.Result pending;

  @Override public void onAttachedToEngine(FlutterPluginBinding binding) {
    channel = new MethodChannel(binding.getBinaryMessenger(), "recognition_qrcode");
    channel.setMethodCallHandler(this);
  }

  @Override public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // After this the channel no longer routes calls to this plugin.
    channel.setMethodCallHandler(null);
  }

  @Override public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (!call.method.equals("recognitionQrcode")) {
      result.notImplemented();
      return;
    }
    byte[] image = call.argument("image");
    // decodeByteArray gives null for bytes in no known image format; that counts as no codes and
    // is answered with null.
    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
    List<f.f.f.b.a.a> codes = bitmap == null ? new ArrayList<>() : findCodes(bitmap);
    if (codes.isEmpty()) {
      result.success(null);
      return;
    }
    // ViewConfig is one shared instance, so each call overwrites all five options, with null or
    // the defaults for keys Dart left out.
    ViewConfig cfg = ViewConfig.getInstance();
    cfg.buttonText = call.argument("buttonText");
    cfg.buttonTextSize = number(call, "buttonTextSize", 0);
    cfg.iconBytes = call.argument("iconBytes");
    cfg.iconHalfWidth = number(call, "iconHalfWidth", DEFAULT_ICON_HALF_SIZE);
    cfg.iconHalfHeight = number(call, "iconHalfHeight", DEFAULT_ICON_HALF_SIZE);
    QRImageActivity.qrBitmap = bitmap;
    QRImageActivity.resultList = codes;
    // Stored before the launch so the result, however the screen ends, finds the reply to answer.
    pending = result;
    activity.startActivityForResult(new Intent(activity, QRImageActivity.class), REQUEST_CODE);
  }

  /**
   * Dart numbers may arrive as Integer or Double through the standard codec, so the value is read
   * as Number. For example, an iconHalfWidth sent as 30 becomes 30.0, and a missing key gives the
   * fallback.
   */
  private static double number(MethodCall call, String key, double fallback) {
    Number value = call.argument(key);
    return value == null ? fallback : value.doubleValue();
  }

  /**
   * The QR codes in the bitmap, each with the bounds of its finder patterns' centres, whose middle is
   * the code's centre.
   */
  static List<f.f.f.b.a.a> findCodes(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    // Copies the ARGB pixels row by row with a stride of width, the packed layout that
    // RGBLuminanceSource is built from.
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    List<f.f.f.b.a.a> codes = new ArrayList<>();
    try {
      // decodeMultiple throws NotFoundException when it finds no code, which ends here in an empty
      // list.
      for (Result code : new QRCodeMultiReader().decodeMultiple(image)) {
        ResultPoint[] points = code.getResultPoints();
        // Starts as an empty rect on the first result point and grows with union to take in every
        // point. For example, points (10,90), (10,10) and (90,10) give Rect(10,10,90,90) with
        // centre (50,50). Coordinates are truncated to int.
        Rect rect = new Rect((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
        for (ResultPoint point : points) {
          rect.union((int) point.getX(), (int) point.getY());
        }
        codes.add(new f.f.f.b.a.a(rect, code.getText()));
      }
    } catch (NotFoundException e) {
      // no code in the image
    }
    return codes;
  }

  @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != REQUEST_CODE || pending == null) {
      return false;
    }
    // A tap on an arrow sets RESULT_OK with the text. The button, or back, finishes without
    // setResult, so the code is RESULT_CANCELED and Dart gets null.
    pending.success(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(EXTRA_TEXT) : null);
    pending = null;
    // Returning true marks the result as handled by this listener.
    return true;
  }

  @Override public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
    // Registers for results so the answer to startActivityForResult reaches onActivityResult.
    binding.addActivityResultListener(this);
  }

  @Override public void onDetachedFromActivityForConfigChanges() {
  }

  @Override public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
  }

  @Override public void onDetachedFromActivity() {
  }
}
