// Stand-in for Flutter's PlatformChannel (the Flutter engine is not served): on "flutter/platform" it
// answers Dart's clipboard read through whatever handler the field platformMessageHandler holds then.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

public class PlatformChannel {
    private PlatformMessageHandler platformMessageHandler;

    public PlatformChannel(DartExecutor dartExecutor) {
        new MethodChannel(dartExecutor, "flutter/platform").setMethodCallHandler((call, result) -> {
            if ("Clipboard.getData".equals(call.method) && platformMessageHandler != null) {
                CharSequence text = platformMessageHandler.getClipboardData(call.arguments());
                result.success(text == null ? null : text.toString());
            } else {
                result.notImplemented();
            }
        });
    }

    public void setPlatformMessageHandler(PlatformMessageHandler platformMessageHandler) {
        this.platformMessageHandler = platformMessageHandler;
    }

    public interface PlatformMessageHandler {
        CharSequence getClipboardData(String format);
    }
}
