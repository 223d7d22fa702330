package com.zd.cstscrm.push;

import com.igexin.sdk.PushService;

/**
 * 个推SDK的推送服务
 */
public class GTPushService extends PushService {
}
