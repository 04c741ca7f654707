// Stand-in for the push SDK's JPushMessageService (its Android client is not served): a plain Service.
package cn.jpush.android.service;

public class JPushMessageService extends JCommonService {
}
