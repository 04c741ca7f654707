// Stand-in for the push SDK's JPushInterface (its Android client is not served): the report of an
// opened notification is written to the log under the tag JPushInterface.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i("JPushInterface", "notification opened: msg_id=" + msgId + " rom_type=" + whichPushSDK);
    }
}
