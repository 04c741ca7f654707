/*
 * Subclass adding nothing to JCommonService; all behavior is inherited.
 */
package com.prinorix.agentappPro;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
