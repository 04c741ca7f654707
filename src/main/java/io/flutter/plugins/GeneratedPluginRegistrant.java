/*
 * Adds the OCR plugin, then the QR code plugin, to the given engine, so their channels answer
 * calls only after this has run on that engine.
 */
package io.flutter.plugins;

import com.dalvario.qrcode.recognition_qrcode.RecognitionQrcodePlugin;
import com.prinorix.flutter_plugin_ocr.FlutterPluginOcrPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin list; the Flutter activity's configureFlutterEngine registers it.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterPluginOcrPlugin());
        flutterEngine.getPlugins().add(new RecognitionQrcodePlugin());
    }
}
