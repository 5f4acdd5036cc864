package com.xiaomi.shop.yrnsdk;

/**
 * ShopSDKYrn常量
 *
 */

public class Constant {
}
