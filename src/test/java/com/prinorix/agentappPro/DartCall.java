package com.prinorix.agentappPro;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays Dart in the tests: a method call on a channel of an activity's engine, and its reply. */
public class DartCall implements MethodChannel.Result {
    public boolean answered;
    public boolean notImplemented;
    public Object value;

    public static DartCall invoke(FlutterActivity activity, String channel, String method, Object arguments) {
        DartCall call = new DartCall();
        activity.getFlutterEngine().getDartExecutor().invokeMethod(channel, method, arguments, call);
        return call;
    }

    /** The events that Dart receives on the event channel from now on. */
    public static List<Object> listen(FlutterActivity activity) {
        List<Object> events = new ArrayList<>();
        activity.getFlutterEngine().getDartExecutor().listen(EventChannelPlugin.CHANNEL, events::add);
        return events;
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answered = true;
        value = errorCode;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
