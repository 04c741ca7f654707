// Stand-in for Flutter's DartExecutor (the Flutter engine is not served). It is the messenger on
// which the channels register, and it also plays the Dart side, which is not part of this code:
// invokeMethod calls a method on a channel and hands back the reply, listen receives a channel's events.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new TreeMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** The channels that have a handler, by name. */
    public Set<String> getChannels() {
        return handlers.keySet();
    }

    /** Dart's call of a method; a channel with no method handler answers notImplemented, as Flutter does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result reply) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), reply);
        } else {
            reply.notImplemented();
        }
    }

    /** Dart's listening on an event channel. */
    public void listen(String channel, EventChannel.EventSink events) {
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(null, events);
    }
}
