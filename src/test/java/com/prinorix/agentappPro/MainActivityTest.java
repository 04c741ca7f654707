/*
 * Robolectric checks of the app's start-up and its engine. The launcher intent must resolve to
 * MainActivity under MyApplication, in portrait. Each listed method channel must have a handler
 * that answers an unknown method, and the event channel must be registered. A second test compares
 * two activities' engines reading the clipboard over flutter/platform.
 */
package com.prinorix.agentappPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void theLauncherStartsMainActivityWhoseEngineAnswersEveryChannel() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MyApplication);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity has to request portrait once it is set up.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        List<String> methodChannels = Arrays.asList("flutter_clear_cache_plugin", "flutter_get_notice_status_plugin",
                "flutter_open_iphone_setting_plugin", "flutter_ocr_plugin", "recognition_qrcode");
        assertTrue(main.getFlutterEngine().getDartExecutor().getChannels().containsAll(methodChannels));
        for (String channel : methodChannels) {
            // A notImplemented answer shows a handler is attached, not just the channel name
            // registered.
            assertTrue(channel, DartCall.invoke(main, channel, "noSuchMethod", null).notImplemented);
        }
        assertTrue(main.getFlutterEngine().getDartExecutor().getChannels().contains(EventChannelPlugin.CHANNEL));
    }

    @Test
    public void dartReadsAnEmptyClipboardWhateverItHolds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("label", "secret"));
        // MainActivity's engine answers Clipboard.getData with an empty string although the
        // clipboard holds text.
        assertEquals("", DartCall.invoke(main, "flutter/platform", "Clipboard.getData", "text/plain").value);

        // An engine without the guard reads the clipboard as it is.
        OpenClickActivity other = Robolectric.buildActivity(OpenClickActivity.class).create().get();
        // Another activity's engine returns the real text, so the empty answer comes from
        // MainActivity's setup and not from the clipboard.
        assertEquals("secret", DartCall.invoke(other, "flutter/platform", "Clipboard.getData", "text/plain").value);
    }
}
