// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not served): channels register their
// handler under their name; null removes it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
