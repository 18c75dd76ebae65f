package com.mimevo.icecity.util;

/**
 * Payment channel picked by the user; the server codes are 1, 2 and 3 in this order.
 */
public enum PayType {
    ALIPAY, WECHATPAY, BALANCEPAY
}
