/*
 * Subclass adding nothing to JPushMessageReceiver; all behavior is inherited.
 */
package com.prinorix.agentappPro;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushReceiver extends JPushMessageReceiver {
}
