/*
 * Subclass of JPush's JPushMessageService that adds no behavior.
 */
package com.prinorix.agentappPro;

import cn.jpush.android.service.JPushMessageService;

public class PushMessageService extends JPushMessageService {
}
