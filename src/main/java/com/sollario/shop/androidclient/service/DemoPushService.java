package com.sollario.shop.androidclient.service;

import com.igexin.sdk.PushService;

/**
 * 提供个推 sdk 所需的 push 服务
 */
public class DemoPushService extends PushService {

}
