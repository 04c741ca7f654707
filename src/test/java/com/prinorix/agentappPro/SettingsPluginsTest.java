/*
 * Robolectric tests of the settings channels on MainActivity's engine. Each test invokes one
 * method as Dart would, then checks both the reply and its effect: cache files and cookies
 * removed, the notification status string following the shadow NotificationManager, or the
 * settings intent that was started.
 */
package com.prinorix.agentappPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPluginsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own MainActivity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void clearCacheWipesTheCacheDirAndTheCookies() throws Exception {
        // A nested directory and a top-level file check that the clearing goes into
        // subdirectories.
        File nested = new File(main.getCacheDir(), "a/b");
        assertTrue(nested.mkdirs());
        new FileOutputStream(new File(nested, "c.txt")).close();
        new FileOutputStream(new File(main.getCacheDir(), "d.txt")).close();
        CookieManager.getInstance().setCookie("https://example.org", "k=v");

        DartCall reply = DartCall.invoke(main, "flutter_clear_cache_plugin", "clearCache", null);
        // The reply is an empty string, both files are gone, and the cookie no longer reads back.
        assertEquals("", reply.value);
        assertFalse(new File(main.getCacheDir(), "a").exists());
        assertFalse(new File(main.getCacheDir(), "d.txt").exists());
        assertNull(CookieManager.getInstance().getCookie("https://example.org"));
    }

    @Test
    public void noticeStatusFollowsWhetherNotificationsAreOn() {
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(true);
        // "2" stands for enabled notifications and "1" for disabled; the shadow switches between
        // them without a device.
        assertEquals("2", DartCall.invoke(main, "flutter_get_notice_status_plugin", "GetNoticeStatus", null).value);
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals("1", DartCall.invoke(main, "flutter_get_notice_status_plugin", "GetNoticeStatus", null).value);
    }

    @Test
    public void openSettingOpensTheAppsNotificationSettings() {
        assertEquals("", DartCall.invoke(main, "flutter_get_notice_status_plugin", "OpenSetting", null).value);
        // The started intent is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(main.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void openIphoneSettingPageOpensTheAppsSettingsPage() {
        assertEquals("", DartCall.invoke(main, "flutter_open_iphone_setting_plugin", "OpenIphoneSettingPage", null).value);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The app's details page is reached through a "package:" URI of the app's own package.
        assertEquals("package:" + main.getPackageName(), started.getDataString());
    }
}
