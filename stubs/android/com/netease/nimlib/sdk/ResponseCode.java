// Stand-in for NetEase IM SDK: ResponseCode, the result codes of the services.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final short RES_SUCCESS = 200;
    /** Login refused: no account or no token. */
    public static final short RES_ELOGIN = 302;
    public static final short RES_EXCEPTION = 1000;
}
