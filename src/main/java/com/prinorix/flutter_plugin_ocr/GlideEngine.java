package com.prinorix.flutter_plugin_ocr;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The gallery picker's image engine, one for the app.
 */
public class GlideEngine implements ImageEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }
}
