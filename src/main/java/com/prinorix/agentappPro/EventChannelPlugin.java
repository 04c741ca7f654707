package com.prinorix.agentappPro;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

/**
 * Event channel "flutter_event_channel_plugin": sends a notification's n_extras to Dart as JSON text
 * while Dart listens; with no listener, or no n_extras, the event is dropped.
 */
public class EventChannelPlugin implements EventChannel.StreamHandler {
    public static final String CHANNEL = "flutter_event_channel_plugin";
    private EventChannel.EventSink eventSink;

    public static EventChannelPlugin registerWith(BinaryMessenger messenger) {
        EventChannelPlugin plugin = new EventChannelPlugin();
        new EventChannel(messenger, CHANNEL).setStreamHandler(plugin);
        return plugin;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    public void sendEvent(JSONObject event) {
        if (eventSink != null && event != null) {
            eventSink.success(event.toString());
        }
    }
}
